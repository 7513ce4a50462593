/*
 * Base for banner ad events; it stores the given analytics and the creation time in milliseconds,
 * which the AnalyticsEvent getters return.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public abstract class BannerEvent implements AnalyticsEvent {

    protected Analytics mAnalytics;
    private final long mTimestamp;

    public BannerEvent(Analytics analytics) {
        mAnalytics = analytics;
        mTimestamp = System.currentTimeMillis();
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

}
