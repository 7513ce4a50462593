/*
 * Tests the device value against a pattern through the type-matched evaluator's regexp. A null
 * pattern, or a null first parsed value, fails.
 */
package com.avast.android.feed.conditions.operators;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.List;

public class OperatorRegExp extends Operator {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        return conditionValue != null && typedEvaluator.regexp(deviceValue, conditionValue);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        // Only the first parsed value is used as the pattern.
        Object conditionValue = typedEvaluator.nextValue();
        return conditionValue != null && typedEvaluator.regexp(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        // Always false, whatever the list holds.
        return false;
    }
}
