/*
 * Compares a device value, cast to Boolean, with a Boolean parsed from the condition text.
 * Equality uses Object.equals and ordering follows Boolean.compareTo, where false sorts before
 * true; every operator not overridden here returns false from the base class.
 */
package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.parser.ValueParser;

public class TypeBooleanEvaluator extends TypedEvaluator<Boolean> {

    public TypeBooleanEvaluator() {
    }

    public TypeBooleanEvaluator(ValueParser<Boolean> valueParser) {
        super(valueParser);
    }

    @Override
    public boolean equals(@NonNull Object deviceObject, @NonNull Boolean parsedDbValue) {
        return deviceObject.equals(parsedDbValue);
    }

    @Override
    public boolean greaterThan(@NonNull Object deviceObject, @NonNull Boolean parsedDbValue) {
        // The comparison is reversed: parsedDbValue.compareTo(device) < 0 means the device value
        // is greater, so device true against parsed false returns true.
        return parsedDbValue.compareTo((Boolean) deviceObject) < 0;
    }

    @Override
    public boolean lessThan(@NonNull Object deviceObject, @NonNull Boolean parsedDbValue) {
        return parsedDbValue.compareTo((Boolean) deviceObject) > 0;
    }
}
