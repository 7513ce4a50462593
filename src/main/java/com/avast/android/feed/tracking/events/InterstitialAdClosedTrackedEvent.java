/*
 * Builds an interstitial_closed tracking event, passing the feed id and card id through unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class InterstitialAdClosedTrackedEvent extends TrackedEvent {

    public InterstitialAdClosedTrackedEvent(String feedId, String cardId) {
        super(feedId, "interstitial_closed", cardId);
    }
}
