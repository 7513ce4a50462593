/*
 * Native ad event for a click on an ad; it reports itself as a non-error event that has creatives.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public final class NativeAdClickedEvent extends NativeAdEvent {

    public NativeAdClickedEvent(Analytics analytics, String nativeAdCacheStatus) {
        super(analytics, nativeAdCacheStatus);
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
