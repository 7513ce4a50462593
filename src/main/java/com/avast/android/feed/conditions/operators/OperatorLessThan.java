/*
 * Tests device < condition with the evaluator chosen from the device value's type. A null
 * condition value, or a null first parsed value, fails.
 */
package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

public class OperatorLessThan extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && typedEvaluator.lessThan(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        Object conditionValue = typedEvaluator.nextValue();
        // Only the first parsed value is compared.
        return conditionValue != null && typedEvaluator.lessThan(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // Always false, whatever the list holds.
        return false;
    }
}
