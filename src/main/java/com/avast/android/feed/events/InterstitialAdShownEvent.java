/*
 * Interstitial event for a shown interstitial ad; it adds no data.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class InterstitialAdShownEvent extends InterstitialEvent {
    public InterstitialAdShownEvent(Analytics analytics) {
        super(analytics);
    }
}
