/*
 * Contract for card variable values: callers ask for names to be prepared, then read string or
 * drawable values, which may be null until ready.
 */
package com.avast.android.feed.cards.variables;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface CardVariablesProvider {
    @Nullable
    String[] getSupportedVariables();

    void prepareVariables(@NonNull String[] variables);

    boolean isValueEmpty(@NonNull String variable);

    @Nullable
    String getStringValue(@NonNull String variable);

    @Nullable
    Drawable getCreative(@NonNull String variable);
}
