package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue endsWith given conditionValue. For example, if a phone name
 * "John's iPhone" endsWith "Phone".
 *
 */
public class OperatorEndsWith extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        // A null condition value always gives false.
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && typedEvaluator.endsWith(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first value parsed from the string is used; none gives false.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.endsWith(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // A list of condition values always gives false.
        return false;
    }
}
