/*
 * Base for native ad events: it stores the analytics and cache key and records the wall-clock time
 * at construction, while each subclass fixes whether it is an error and whether creatives came
 * with it.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public abstract class NativeAdEvent implements AnalyticsEvent {

    protected final Analytics mAnalytics;
    protected final long mTimestamp;
    private final String mCacheKey;

    public NativeAdEvent(Analytics analytics, String cacheKey) {
        mAnalytics = analytics;
        mCacheKey = cacheKey;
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

    public abstract boolean isErrorEvent();

    public String getCacheKey() {
        return mCacheKey;
    }

    public abstract boolean isWithCreatives();
}
