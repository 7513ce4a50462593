/*
 * Records when a card was swiped, and passes once a configured number of days has gone by since
 * then, deleting the stored timestamp when it passes. read must run before evaluate, because it
 * sets both the card id and the timestamp that evaluate uses.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.utils.LH;

import java.util.concurrent.TimeUnit;

public class SwipeCondition extends PersistentCardCondition {
    static String SWIPED_CONDITION_KEY = "SwipedCondition_";
    private long mSwipedTimestamp;
    private String mCardId;

    @Override
    protected String getConditionKeyPrefix() {
        return SWIPED_CONDITION_KEY;
    }

    @Override
    public void write(String card) {
        mKeyValueStorage.writeLong(getConditionKeyPrefix() + card, now());
    }

    @Override
    public void read(String card) {
        mCardId = card;
        // A card that was never swiped reads 0, so with a value of 3 the threshold is 3 days after
        // the epoch and evaluate passes at once.
        mSwipedTimestamp = mKeyValueStorage.readLong(getConditionKeyPrefix() + card, 0L);
    }

    @Override
    public boolean evaluate(String valueString) {
        long currentTimestamp = System.currentTimeMillis();
        // swipe timestamp shifted by the configured number of days
        long conditionValueInDays = mSwipedTimestamp;
        try {
            // Example: a swipe at T with value "3" gives T + 259200000 ms. An unparsable value
            // leaves the threshold at T, so any moment after the swipe passes.
            conditionValueInDays += TimeUnit.DAYS.toMillis(Long.parseLong(mValueAsString));
        } catch (NumberFormatException e) {
            LH.e("Invalid value: \"" + mValueAsString + "\" in swipe condition for card:" + mCardId + ". Expecting number.");
        }

        boolean consume = currentTimestamp > conditionValueInDays;
        if (consume) {
            mKeyValueStorage.remove(getConditionKeyPrefix() + mCardId);
        }

        return consume;
    }

    @VisibleForTesting
    long now() {
        return System.currentTimeMillis();
    }

    @Override
    public boolean consume() {
        return true;
    }
}
