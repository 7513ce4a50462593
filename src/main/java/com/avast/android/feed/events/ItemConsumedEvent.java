/*
 * Lightweight event without analytics that names a consumed item by feed id and analytics id; its
 * toString shows only the analytics id.
 */
package com.avast.android.feed.events;

public class ItemConsumedEvent {

    private final String mFeedId;
    private final String mAnalyticsId;

    public ItemConsumedEvent(String feedId, String analyticsId) {
        mFeedId = feedId;
        mAnalyticsId = analyticsId;
    }

    public String getFeedId() {
        return mFeedId;
    }

    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    public String toString() {
        return "ItemConsumedEvent -> " + mAnalyticsId;
    }
}
