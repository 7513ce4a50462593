/*
 * Config provider for EmptyConfig that returns a new empty Bundle on every call, so it contributes
 * no configuration values.
 */
package com.talnorio.tracking.burger;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avast.android.config.ConfigProvider;

public class ProjectBurgerConfigProvider extends ConfigProvider<EmptyConfig> {


    @Override
    @NonNull
    protected Bundle createConfigBundle(@NonNull EmptyConfig config) {
        return new Bundle();
    }
}
