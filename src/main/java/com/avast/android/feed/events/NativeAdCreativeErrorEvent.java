/*
 * Carries the message for a failure to create native ad creatives such as images or videos; it
 * reports itself as an error without creatives, while NativeAdEvent stores the cache key and
 * analytics and stamps the creation time.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Error creating Native Ad creatives such as images or videos.
 */
public class NativeAdCreativeErrorEvent extends NativeAdEvent {

    private final String mErrorMessage;

    public NativeAdCreativeErrorEvent(@NonNull String errorMessage, String cacheKey,
                                      @NonNull Analytics analytics) {
        super(analytics, cacheKey);
        mErrorMessage = errorMessage;
    }

    @NonNull
    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public boolean isErrorEvent() {
        return true;
    }

    @Override
    public boolean isWithCreatives() {
        return false;
    }
}
