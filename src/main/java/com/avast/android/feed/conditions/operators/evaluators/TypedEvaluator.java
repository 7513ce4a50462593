/*
 * Base for per-type comparisons: subclasses override only the operators their type supports, and
 * every other operator returns false. Parsed values are drawn one at a time from the ValueParser
 * given at construction.
 */
package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.conditions.parser.ValueParser;

public abstract class TypedEvaluator<T> {

    /**
     * Set only by the one-argument constructor; nextValue and hasNextValue need it to be non-null.
     */
    protected ValueParser<T> mValueParser;

    public TypedEvaluator() {
    }

    public TypedEvaluator(ValueParser<T> valueParser) {
        this.mValueParser = valueParser;
    }

    /**
     * Each call consumes one token from the parser. The parser gives null, or FALSE for Booleans,
     * once its text runs out or a token cannot be parsed.
     */
    @Nullable
    public T nextValue() {
        return mValueParser.nextValue();
    }

    protected boolean hasNextValue() {
        return mValueParser.hasNextValue();
    }

    /**
     * Default for unsupported operators: returning false makes a condition using that operator
     * fail instead of throwing.
     */
    public boolean equals(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean greaterThan(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean lessThan(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean startsWith(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean endsWith(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean contains(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }

    public boolean regexp(@NonNull Object deviceObject, @NonNull T parsedDbValue) {
        return false;
    }
}
