/*
 * Membership test in three shapes: a single value uses plain equality; a list or a parsed string
 * passes on its first matching entry; a pair of string collections passes when the condition set
 * is non-empty and contained in the device set.
 */
package com.avast.android.feed.conditions.operators;

import android.support.annotation.NonNull;

import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;

import java.util.Collection;
import java.util.List;

public class OperatorIn extends Operator implements CollectionOperator<String> {
    @Override
    public boolean eval(Object deviceValue, Object conditionValue) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
            return conditionValue != null && typedEvaluator.equals(deviceValue, conditionValue);
    }

    @Override
    public boolean eval(Object deviceValue, List<Object> conditionValues) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue);
        // An empty list never enters the loop and yields false.
        for (Object conditionValue : conditionValues) {
            if (typedEvaluator.equals(deviceValue, conditionValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean eval(@NonNull Collection<String> deviceCollection, @NonNull Collection<String> conditionCollection) {
        // Example: device {a,b,c} with condition {a,c} passes, while {a,d} fails. An empty
        // condition fails even though containsAll would be true. The size check also rejects a
        // condition with more elements than the device collection, duplicates included.
        return !conditionCollection.isEmpty() && deviceCollection.size() >= conditionCollection.size() && deviceCollection.containsAll(conditionCollection);
    }

    @Override
    public boolean evalUnknownType(Object deviceValue, String valueString) {
        TypedEvaluator typedEvaluator = getTypedEvaluator(deviceValue, valueString);
        Object conditionValue;
        // Pulls parsed values one at a time until one equals the device value, giving true, or the
        // parser returns null, giving false.
        do {
            conditionValue = typedEvaluator.nextValue();
            if (conditionValue == null) {
                return false;
            }
        } while (!typedEvaluator.equals(deviceValue, conditionValue));
        return true;
    }

    @Override
    public Class<String> getCollectionType() {
        return String.class;
    }
}
