package com.avast.android.feed.events;

/**
 * Notifies listeners about the end of a native ad cache refresh.
 */
public class NativeAdsCacheRefreshFinishedEvent {

    /**
     * The value is passed through as given; this class does not compute it.
     */
    private final boolean mIsLoading;

    public NativeAdsCacheRefreshFinishedEvent(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean isLoading() {
        return mIsLoading;
    }
}
