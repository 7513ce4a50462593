package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

/**
 * Creates a condition for evaluating if deviceValue contains given conditionValue. For example, if a phone name "John's iPhone" contains
 * "iPhone".
 *
 */
public class OperatorContains extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        // A null condition value always gives false, without asking the evaluator.
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && typedEvaluator.contains(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first parsed value is compared, and a string that cannot be parsed gives false.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.contains(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // A list of condition values is not supported and always gives false.
        return false;
    }
}
