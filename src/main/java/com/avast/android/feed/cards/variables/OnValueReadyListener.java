package com.avast.android.feed.cards.variables;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Listener called on variable value is ready
 *
 */
public interface OnValueReadyListener {
    /**
     * The new value may be null, so listeners must handle a missing value.
     */
    void onValueReady(@NonNull String variableName, @Nullable Object newValue);
}
