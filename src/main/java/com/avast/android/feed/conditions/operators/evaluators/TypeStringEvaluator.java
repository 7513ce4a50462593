/*
 * Compares a device String with a parsed string after both go through Utils.trim, covering
 * equality, lexicographic order and the substring tests. The regexp operator trims only the device
 * string and uses the parsed value unchanged as the pattern.
 */
package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.parser.ValueParser;
import com.avast.android.feed.utils.Utils;

public class TypeStringEvaluator extends TypedEvaluator<String> {

    public TypeStringEvaluator() {
    }

    public TypeStringEvaluator(ValueParser<String> valueParser) {
        super(valueParser);
    }

    @Override
    public boolean equals(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return Utils.trim(((String) deviceObject)).equals(Utils.trim(parsedDbValue));
    }

    @Override
    public boolean greaterThan(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        // String.compareTo orders by UTF-16 code unit, not by number or by case-insensitive text.
        // So "10" is less than "9", because '1' precedes '9', and "B" is less than "a".
        return Utils.trim((String) deviceObject).compareTo(Utils.trim(parsedDbValue)) > 0;
    }

    @Override
    public boolean lessThan(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return Utils.trim((String) deviceObject).compareTo(Utils.trim(parsedDbValue)) < 0;
    }

    @Override
    public boolean startsWith(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return Utils.trim((String) deviceObject).startsWith(Utils.trim(parsedDbValue));
    }

    @Override
    public boolean endsWith(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return Utils.trim(((String) deviceObject)).endsWith(Utils.trim(parsedDbValue));
    }

    @Override
    public boolean contains(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        return Utils.trim(((String) deviceObject)).contains(Utils.trim(parsedDbValue));
    }

    @Override
    public boolean regexp(@NonNull Object deviceObject, @NonNull String parsedDbValue) {
        // String.matches requires the pattern to cover the whole trimmed device string. Since the
        // pattern is not trimmed, spaces around it stay part of the regex and must match.
        return Utils.trim((String) deviceObject).matches(parsedDbValue);
    }
}
