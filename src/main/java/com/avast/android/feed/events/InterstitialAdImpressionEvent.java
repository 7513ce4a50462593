/*
 * Interstitial event for an interstitial ad impression, with only the inherited analytics and
 * timestamp.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public final class InterstitialAdImpressionEvent extends InterstitialEvent {
    public InterstitialAdImpressionEvent(Analytics analytics) {
        super(analytics);
    }
}
