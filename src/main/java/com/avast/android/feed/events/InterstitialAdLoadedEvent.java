/*
 * Interstitial event for a loaded interstitial ad; it adds no data.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class InterstitialAdLoadedEvent extends InterstitialEvent {
    public InterstitialAdLoadedEvent(Analytics analytics) {
        super(analytics);
    }
}
