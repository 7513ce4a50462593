package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue startsWith given conditionValue. For example, if a phone name "John's iPhone" startsWith
 * "John's".
 *
 */
public class OperatorStartsWith extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        // A null condition value always gives false.
        return conditionValue != null && typedEvaluator.startsWith(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first value parsed from the string is used; none gives false.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.startsWith(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // A list of condition values is not supported and always gives false.
        return false;
    }
}
