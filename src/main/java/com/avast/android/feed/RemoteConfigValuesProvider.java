/*
 * Abstracts a key-value source offering single values, value lists and a key-presence check; both
 * lookups may return null.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

public interface RemoteConfigValuesProvider {

    @Nullable
    Object getValue(@NonNull String key);

    @Nullable
    List<Object> getValues(@NonNull String key);

    boolean containsKey(@NonNull String key);
}
