/*
 * Declares what each ad unit exposes to the feed: its mediator name, analytics object and ID, a
 * non-null cache key, the configured ad networks, ad-choices logo position and URLs, a tag string,
 * and loading of its ad from a NativeAdCache.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;

import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.avast.android.feed.tracking.Analytics;

import java.util.List;

/**
 * Contains interface all ad unit implementations has to comply with.
 */
public interface AdUnit {
    String getMediatorName();

    Analytics getAnalytics();

    void setAnalytics(Analytics analytics);

    @NonNull
    String getCacheKey();

    void setCacheKey(String cacheKey);

    List<NativeAdNetworkConfig> getNetworks();

    int getAdChoiceLogoPosition();

    String getAnalyticsId();

    String getHeyzapTag();

    boolean loadAdFromCache(NativeAdCache nativeAdCache);

    String getAdChoicesClickUrl();

    String getAdChoicesLogoUrl();
}
