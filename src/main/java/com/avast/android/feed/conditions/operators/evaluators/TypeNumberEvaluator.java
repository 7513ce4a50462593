/*
 * Compares a device Number with a parsed Number by turning both into double, so Integer 5 and
 * Double 5.0 count as equal. Only equals, greaterThan and lessThan are overridden; the string
 * operators stay false.
 */
package com.avast.android.feed.conditions.operators.evaluators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.parser.ValueParser;

public class TypeNumberEvaluator extends TypedEvaluator<Number> {

    public TypeNumberEvaluator() {
    }

    public TypeNumberEvaluator(ValueParser<Number> valueParser) {
        super(valueParser);
    }

    @Override
    public boolean equals(@NonNull Object deviceObject, @NonNull Number parsedDbValue) {
        // Exact double equality, so two longs above 2^53 that round to the same double compare
        // equal.
        return ((Number) deviceObject).doubleValue() == parsedDbValue.doubleValue();
    }

    @Override
    public boolean greaterThan(@NonNull Object deviceObject, @NonNull Number parsedDbValue) {
        return ((Number) deviceObject).doubleValue() > parsedDbValue.doubleValue();
    }

    @Override
    public boolean lessThan(@NonNull Object deviceObject, @NonNull Number parsedDbValue) {
        return ((Number) deviceObject).doubleValue() < parsedDbValue.doubleValue();
    }
}
