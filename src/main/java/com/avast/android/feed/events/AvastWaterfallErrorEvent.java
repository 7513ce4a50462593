/*
 * Native ad event that reports an error message from the Avast ad waterfall, along with the native
 * ad cache status that is passed on to the parent class.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * This event is fired when Avast ads trigger an error.
 */
public class AvastWaterfallErrorEvent extends NativeAdEvent {

    private final String mErrorMessage;

    public AvastWaterfallErrorEvent(@NonNull String message, String nativeAdCacheStatus, @NonNull Analytics analytics) {
        super(analytics, nativeAdCacheStatus);
        mErrorMessage = message;
    }

    @NonNull
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public boolean isErrorEvent() {
        return true;
    }

    /**
     * Always false, because an error event carries no loaded creatives; NativeAdClickedEvent
     * returns true here.
     */
    @Override
    public boolean isWithCreatives() {
        return false;
    }
}
