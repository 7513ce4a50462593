/*
 * Marks an impression of the native ad for a cache key; it is never an error and always reports
 * that creatives are present.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired in case of native ad impression.
 */
public final class NativeAdImpressionEvent extends NativeAdEvent {

    public NativeAdImpressionEvent(Analytics analytics, String cacheKey) {
        super(analytics, cacheKey);
    }

    @Override
    public boolean isErrorEvent() {
        return false;
    }

    @Override
    public boolean isWithCreatives() {
        return true;
    }
}
