package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorLessThan;
import com.avast.android.feed.internal.KeyValueStorage;
import com.avast.android.feed.internal.dagger.ComponentHolder;

/**
 * This class is used to increase and store simple numeric count value for these cards.
 */
public abstract class PersistentCardCondition extends AbstractCardCondition {

    protected KeyValueStorage mKeyValueStorage;
    protected long mCount;

    public PersistentCardCondition() {
        // There is no null check here, unlike the other conditions; a missing feed component makes
        // construction throw.
        ComponentHolder.getFeedComponent().inject(this);
    }

    /**
     * Implement this to provide a differentiation between two different card kinds.
     *
     * @return A String used in preferences key to prevent evaluating number of views of other cards.
     */
    protected abstract String getConditionKeyPrefix();

    /**
     * Only the in-memory count is raised; write must be called to persist it.
     */
    public boolean consume() {
        mCount++;
        // true once the increased count no longer satisfies the condition
        return !evaluate(null);
    }

    @Override
    protected Object getDeviceValue(String uid) {
        return mCount;
    }

    @Override
    protected Object getDefaultValue() {
        // With the defaults the check is count < 1, so the condition holds only while the count is
        // 0.
        return 1;
    }

    @Override
    protected Operator getDefaultOperator() {
        return new OperatorLessThan();
    }

    public void write(String uid) {
        // Key is prefix plus uid; a null uid gives the prefix followed by "null".
        mKeyValueStorage.writeLong(getConditionKeyPrefix() + uid, mCount);
    }

    public void read(String uid) {
        // A missing key reads as 0, so an unseen card starts uncounted.
        mCount = mKeyValueStorage.readLong(getConditionKeyPrefix() + uid, 0);
    }

    // never
    @Override
    public boolean isLate() {
        return false;
    }
}
