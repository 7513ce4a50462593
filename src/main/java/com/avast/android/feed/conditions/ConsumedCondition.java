/*
 * Marks a card as used once. read loads the stored value for the uid, and evaluate passes only
 * while that value is zero.
 */
package com.avast.android.feed.conditions;

public class ConsumedCondition extends PersistentCardCondition {

    static String CONSUMED_CONDITION_KEY = "ConsumedCondition_";

    @Override
    protected String getConditionKeyPrefix() {
        return CONSUMED_CONDITION_KEY;
    }

    @Override
    public boolean evaluate(String uid) {
        return mCount == 0;
    }

    @Override
    public void write(String uid) {
        // Always stores 1, whatever mCount holds, so a single write is enough to hide the uid from
        // then on.
        mKeyValueStorage.writeLong(getConditionKeyPrefix() + uid, 1);
    }

    @Override
    public void read(String uid) {
        mCount = mKeyValueStorage.readLong(getConditionKeyPrefix() + uid, 0);
    }

    /**
     * Skips the parent's increment and reports the card as used up after the first consume.
     */
    @Override
    public boolean consume() {
        return true;
    }
}
