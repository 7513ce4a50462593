/*
 * Tests a device value that is a String array against one parsed string, and passes when at least
 * one element matches. Each operator wraps its test in a BiFilter and hands it to check, which
 * scans the array in order and stops at the first hit. greaterThan and lessThan are not
 * overridden, so they stay false.
 */
package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.parser.ValueParser;
import com.avast.android.feed.internal.BiFilter;

public class TypeStringArrayEvaluator extends TypedEvaluator<String> {

    public TypeStringArrayEvaluator() {
    }

    public TypeStringArrayEvaluator(ValueParser<String> valueParser) {
        super(valueParser);
    }

    @Override
    public boolean equals(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        // The cast throws ClassCastException if the device value is not a String[]. Elements are
        // compared exactly, with no trimming on either side.
        return check((String[]) deviceObject, parsedDbValue, new BiFilter<String>() {
            @Override
            public boolean accept(String object, String filter) {
                return object.equals(filter);
            }
        });
    }

    @Override
    public boolean startsWith(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return check((String[]) deviceObject, parsedDbValue, new BiFilter<String>() {
            @Override
            public boolean accept(String object, String filter) {
                return object.startsWith(filter);
            }
        });
    }

    @Override
    public boolean endsWith(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return check((String[]) deviceObject, parsedDbValue, new BiFilter<String>() {
            @Override
            public boolean accept(String object, String filter) {
                return object.endsWith(filter);
            }
        });
    }

    @Override
    public boolean contains(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return check((String[]) deviceObject, parsedDbValue, new BiFilter<String>() {
            @Override
            public boolean accept(String object, String filter) {
                return object.contains(filter);
            }
        });
    }

    @Override
    public boolean regexp(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return check((String[]) deviceObject, parsedDbValue, new BiFilter<String>() {
            @Override
            public boolean accept(String object, String filter) {
                // String.matches needs the whole element to match, so pattern "ab" fails on "abc"
                // while "ab.*" passes. An invalid pattern throws PatternSyntaxException.
                return object.matches(filter);
            }
        });
    }

    /**
     * Any-match scan: an empty array returns false. For {"a","bc"} with startsWith "b", the first
     * element fails and the second passes, so the result is true. A null element throws when the
     * filter calls a method on it.
     */
    private boolean check(String[] values, String filter, BiFilter<String> matcher) {
        for (String value : values) {
            if (matcher.accept(value, filter)) {
                return true;
            }
        }
        return false;
    }
}
