/*
 * Feed event for the start of feed loading that also records the device connectivity and,
 * optionally, the native ad cache status. The connectivity string is worked out once, in the
 * constructor, from a Context that the feed component injects.
 */
package com.avast.android.feed.events;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.utils.device.NetworkUtils;

import javax.inject.Inject;

/**
 * Fired when the feed starts loading.
 */
public class FeedLoadingStartedEvent extends AbstractFeedEvent {

    @Inject
    Context mContext;

    private String mConnectivity;

    private String mNativeAdCacheStatus;

    public FeedLoadingStartedEvent(@NonNull Analytics analytics) {
        super(analytics);

        // Without a feed component nothing is injected, so mContext and mConnectivity both stay
        // null, and toString then prints null for the connectivity.
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
            mConnectivity = NetworkUtils.getConnectivityString(mContext);
        }
    }

    public FeedLoadingStartedEvent(@NonNull Analytics analytics, String nativeAdCacheStatus) {
        this(analytics);
        mNativeAdCacheStatus = nativeAdCacheStatus;
    }

    public String getConnectivity() {
        return mConnectivity;
    }

    public String getNativeAdCacheStatus() {
        return mNativeAdCacheStatus;
    }

    public String toString() {
        return "FeedLoadingStartedEvent -> " + super.toString()
                + ", connectivity: " + getConnectivity()
                + ", native ad cache: " + getNativeAdCacheStatus();
    }
}
