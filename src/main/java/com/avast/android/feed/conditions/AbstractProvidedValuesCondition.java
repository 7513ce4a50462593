/*
 * Condition that compares the string values stored under a key in the values provider with a
 * configured comma-separated list. evaluate handles only In and NotIn operators whose collection
 * type is String. With a non-empty value it splits that value on commas; otherwise it compares
 * with an empty list. Any other operator or any exception gives false, and the inherited !{name}
 * remote lookup is bypassed.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.conditions.operators.CollectionOperator;
import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorIn;
import com.avast.android.feed.conditions.operators.OperatorNotIn;
import com.avast.android.feed.utils.LH;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AbstractProvidedValuesCondition extends AbstractCardCondition {

    @Override
    public boolean evaluate(String gson) {
        try {
            Operator operator = getOperator();
            if ((operator instanceof OperatorNotIn && String.class.equals(((OperatorNotIn) operator).getCollectionType()))
                    || (operator instanceof OperatorIn && String.class.equals(((OperatorIn) operator).getCollectionType()))) {
                CollectionOperator collectionOperator = (CollectionOperator) operator;
                if (isValueFromRemoteConfig()) {
                    return collectionOperator.eval(getDeviceValues(), getRemoteValues());
                }

                return collectionOperator.eval(getDeviceValues(), getDefaultList());
            }
        } catch (Throwable e) {
            // The values key is logged here rather than the device values, which may be what
            // failed.
            LH.w(e, "Can't evaluate condition \"" + getValuesKey()
                    + ":" + mOperatorAsString + ":" + mValueAsString + "\". Defaulting to false.");
        }
        return false;
    }

    @NonNull
    private List<String> getDefaultList() {
        return Collections.emptyList();
    }

    @Override
    protected Object getDefaultValue() {
        return getDefaultList();
    }

    @Nullable
    @Override
    protected Object getDeviceValue(String gson) {
        // Returns the empty default list; the evaluate override never calls it and reads
        // getDeviceValues instead.
        return getDefaultValue();
    }

    /**
     * @return Values comma-separated as list.
     */
    @NonNull
    protected List<String> getRemoteValues() {
        // For example, "a,b" becomes [a, b]. No trimming is done, so "a, b" gives "a" and " b".
        // The list is fixed-size.
        String[] valuesAsArray = TextUtils.split(mValueAsString, ",");
        return Arrays.asList(valuesAsArray);
    }

    /**
     * Tells if values in condition are from RemoteConfig or not.
     */
    @Override
    protected boolean isValueFromRemoteConfig() {
        // Unlike the base class, any non-empty value qualifies, so plain lists such as "a,b" take
        // the getRemoteValues path.
        return !TextUtils.isEmpty(mValueAsString)
                && TextUtils.split(mValueAsString, ",").length > 0;
    }

    @NonNull
    private Collection<String> getDeviceValues() {
        String key = getValuesKey();
        // An absent key or a null list gives an empty collection, and non-string entries are
        // dropped: ["x", 3] becomes ["x"].
        if (mValuesProvider.containsKey(key)) {
            List<Object> values = mValuesProvider.getValues(key);
            if (values == null) {
                return Collections.emptyList();
            }
            List<String> strings = new ArrayList<>(values.size());
            for (Object object : values) {
                if (object instanceof String) {
                    strings.add((String) object);
                }
            }
            return strings;
        }
        return Collections.emptyList();
    }

    protected abstract String getValuesKey();
}
