/*
 * Interstitial event for a click on an interstitial ad; it adds no fields.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public final class InterstitialAdClickedEvent extends InterstitialEvent {
    public InterstitialAdClickedEvent(Analytics analytics) {
        super(analytics);
    }
}
