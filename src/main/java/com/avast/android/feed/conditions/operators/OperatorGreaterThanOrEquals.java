/*
 * Tests device >= condition as greaterThan OR equals on the type-matched evaluator. Example:
 * device 5 and condition 5 fail greaterThan but pass equals. A null condition value fails.
 */
package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue is greater than or equals to given conditionValue.
 *
 */
public class OperatorGreaterThanOrEquals extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && (typedEvaluator.greaterThan(deviceValue, conditionValue) || typedEvaluator.equals(deviceValue, conditionValue));
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first parsed value is used, and a null first value fails.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && (typedEvaluator.greaterThan(deviceValue, conditionValue) || typedEvaluator.equals(deviceValue, conditionValue));
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // Always false, whatever the list holds.
        return false;
    }
}
