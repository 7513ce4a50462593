/*
 * Builds an interstitial_failed tracking event, passing the feed id and card id through unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class InterstitialAdFailedTrackedEvent extends TrackedEvent {

    public InterstitialAdFailedTrackedEvent(String feedId, String cardId) {
        super(feedId, "interstitial_failed", cardId);
    }
}
