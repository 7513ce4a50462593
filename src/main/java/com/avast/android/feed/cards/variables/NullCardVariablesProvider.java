/*
 * Empty provider that supports no variables and ignores preparation. It reports every value as
 * empty and returns null for both strings and creatives.
 */
package com.avast.android.feed.cards.variables;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class NullCardVariablesProvider implements CardVariablesProvider {
    /**
     * One zero-length array shared by all calls; having no elements, it has nothing callers could
     * alter.
     */
    private static final String[] EMPTY_ARRAY = {};

    @Nullable
    @Override
    public String[] getSupportedVariables() {
        return EMPTY_ARRAY;
    }

    @Override
    public void prepareVariables(@NonNull String[] variables) {

    }

    @Override
    public boolean isValueEmpty(@NonNull String variable) {
        // Always true, matching the null string and creative below.
        return true;
    }

    @Nullable
    @Override
    public String getStringValue(@NonNull String variable) {
        return null;
    }

    @Nullable
    @Override
    public Drawable getCreative(@NonNull String variable) {
        return null;
    }
}
