/*
 * Tests whether a device value equals a condition value, using an evaluator chosen from the device
 * value's runtime type. A null condition value fails, as does a string whose first parsed value is
 * null.
 */
package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

public class OperatorEquals extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && typedEvaluator.equals(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first parsed value is compared; any later ones are ignored.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.equals(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // Always false, whatever the list holds.
        return false;
    }
}
