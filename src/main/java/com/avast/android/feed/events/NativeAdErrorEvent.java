/*
 * Carries the message for a native ad that failed to load; it answers isErrorEvent true and
 * isWithCreatives false, the same flags as the creative error event, so only the class tells the
 * two apart.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired in case of native ad failure to load.
 */
public class NativeAdErrorEvent extends NativeAdEvent {

    private final String mErrorMessage;

    public NativeAdErrorEvent(@NonNull String errorMessage, String cacheKey,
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
