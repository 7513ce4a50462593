package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Lets the host app supply custom parameters for each feed; returning null means there are none.
 */
public interface CustomParametersProvider {
    /**
     * Returns custom parameters for a given feed id.
     *
     * @param feedId Feed identifier.
     * @return object containing custom configuration parameters, or null.
     */
    @Nullable
    CustomParameters getParameters(@NonNull String feedId);
}
