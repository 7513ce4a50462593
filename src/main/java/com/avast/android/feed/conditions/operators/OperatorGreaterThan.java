package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue is greater than given conditionValue. For example, check if current app count
 * (deviceValue) is greater than 1 (conditionValue).
 *
 */
public class OperatorGreaterThan extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        // A null condition value always gives false.
        return conditionValue != null && typedEvaluator.greaterThan(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first value parsed from the string is compared; if none can be parsed, the
        // result is false.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.greaterThan(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // A list of condition values is not supported and always gives false.
        return false;
    }
}
