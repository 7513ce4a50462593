/*
 * Signals that a native ad finished loading for a cache key; it is never an error, and whether
 * creatives were loaded as well comes from the constructor flag, returned unchanged by
 * isWithCreatives.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired in case of native ad (maybe with creatives) load is complete.
 */
public class NativeAdLoadedEvent extends NativeAdEvent {

    private final boolean mWithCreatives;

    public NativeAdLoadedEvent(@NonNull Analytics analytics, String cacheKey,
            boolean withCreatives) {
        super(analytics, cacheKey);
        mWithCreatives = withCreatives;
    }

    @Override
    public boolean isWithCreatives() {
        return mWithCreatives;
    }

    @Override
    public boolean isErrorEvent() {
        return false;
    }
}
