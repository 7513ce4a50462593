/*
 * Tests device <= condition as lessThan OR equals on the type-matched evaluator. Example: 3
 * against 5 passes lessThan, and 5 against 5 passes through equals.
 */
package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue is less than or equals to given conditionValue.
 *
 */
public class OperatorLessThanOrEquals extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && (typedEvaluator.lessThan(deviceValue, conditionValue) || typedEvaluator.equals(deviceValue, conditionValue));
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        Object conditionValue = typedEvaluator.nextValue();
        // Only the first parsed value is used, and a null first value fails.
        return conditionValue != null && (typedEvaluator.lessThan(deviceValue, conditionValue) || typedEvaluator.equals(deviceValue, conditionValue));
    }


    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // Always false, whatever the list holds.
        return false;
    }
}
