/*
 * Negated membership test, the counterpart of OperatorIn: passes when the device value matches
 * none of the condition values, whether these come as one value, a list, a parsed string or string
 * collections.
 */
package com.avast.android.feed.conditions.operators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class OperatorNotIn extends Operator implements CollectionOperator<String> {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        // A null single value fails, whereas an empty list or an empty parsed string passes.
        return conditionValue != null && !typedEvaluator.equals(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        // Any single equal entry fails the whole test; an empty list passes.
        for (Object conditionValue : conditionValues) {
            if (typedEvaluator.equals(deviceValue, conditionValue)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: device {a,b} with condition {c} passes; with condition {b,c} it fails on the shared
     * b.
     */
    @Override
    public boolean eval(@NonNull Collection<String> deviceCollection, @NonNull Collection<String> conditionCollection) {
        // Passes when either collection is empty or they share no entry.
        return conditionCollection.isEmpty() || deviceCollection.isEmpty()
                || Collections.disjoint(deviceCollection, conditionCollection);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        Object conditionValue;
        // A null from the parser, even on the first call, means nothing matched, so the result is
        // true. Any match ends the loop with false.
        do {
            conditionValue = typedEvaluator.nextValue();
            if (conditionValue == null) {
                return true;
            }
        } while (!typedEvaluator.equals(deviceValue, conditionValue));
        return false;
    }

    @Override
    public Class<String> getCollectionType() {
        // Collection elements are compared as strings.
        return String.class;
    }
}
