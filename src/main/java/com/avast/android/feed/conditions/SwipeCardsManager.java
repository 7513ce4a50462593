package com.avast.android.feed.conditions;

import android.support.annotation.NonNull;

import com.avast.android.feed.internal.KeyValueStorage;

/**
 * Provides "safe" API for managing persistent card conditions related to swiped cards.
 *
 */
public class SwipeCardsManager extends PersistentCardsManager {

    /**
     * Every key it manages starts with the swipe condition's prefix.
     */
    public SwipeCardsManager(@NonNull KeyValueStorage storage) {
        super(storage);
    }

    @Override
    protected String getConditionKeyPrefix() {
        // Shares the prefix with SwipeCondition so the same stored keys are found.
        return SwipeCondition.SWIPED_CONDITION_KEY;
    }
}
