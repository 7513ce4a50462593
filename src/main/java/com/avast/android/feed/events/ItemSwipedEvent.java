/*
 * Lightweight event that names a swiped item by its analytics id, without any analytics object or
 * timestamp.
 */
package com.avast.android.feed.events;

public class ItemSwipedEvent {

    private String mAnalyticsId;

    public ItemSwipedEvent(String analyticsId) {
        mAnalyticsId = analyticsId;
    }

    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    public String toString() {
        return "ItemSwipedEvent -> " + mAnalyticsId;
    }
}
