/*
 * Splits a condition's value text on commas, and subclasses turn each token into a typed value.
 */
package com.avast.android.feed.conditions.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.StringTokenizer;

public abstract class ValueParser<T> {

    private final StringTokenizer mTokenizer;

    public ValueParser(@NonNull String s) {
        // StringTokenizer skips empty tokens, so "a,,b" yields two tokens and "" yields none.
        // Reading consumes tokens, so each instance can be read only once.
        mTokenizer = new StringTokenizer(s, ",");
    }

    @Nullable
    public abstract T nextValue();

    public boolean hasNextValue() {
        return mTokenizer.hasMoreTokens();
    }

    protected StringTokenizer getTokenizer() {
        return mTokenizer;
    }
}
