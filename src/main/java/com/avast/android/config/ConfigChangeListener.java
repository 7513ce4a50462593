package com.avast.android.config;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * A generic listener interface for config changes.
 */
public interface ConfigChangeListener {

    /**
     * Called when the config file was changed.
     *
     * @param config a non-null bundle containing the new config.
     */
    void onConfigChanged(@NonNull Bundle config);

}
