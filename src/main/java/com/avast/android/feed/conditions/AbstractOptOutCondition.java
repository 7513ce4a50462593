/*
 * Base for conditions that pass when the device's opt-out state equals the boolean "value", which
 * defaults to false when it is absent.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractOptOutCondition implements CardCondition {

    @SerializedName("value")
    protected boolean mExpectedOptedOut = false;

    /**
     * Transient, so Gson skips it; it is filled by injection.
     */
    transient FeedConfigProvider mFeedConfigProvider;

    AbstractOptOutCondition() {
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    public boolean evaluate(String gson) {
        return (mExpectedOptedOut == getDeviceValue());
    }

    abstract boolean getDeviceValue();

    @Override
    public boolean isLate() {
        return false;
    }
}
