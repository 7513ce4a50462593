/*
 * Persistent card manager over a key-value storage that uses ConsumedCondition's key as its
 * condition key prefix.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.NonNull;

import com.avast.android.feed.internal.KeyValueStorage;

public class ConsumedCardsManager extends PersistentCardsManager {

    public ConsumedCardsManager(@NonNull KeyValueStorage keyValueStorage) {
        super(keyValueStorage);
    }

    @Override
    protected String getConditionKeyPrefix() {
        return ConsumedCondition.CONSUMED_CONDITION_KEY;
    }
}
