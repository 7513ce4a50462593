/*
 * Builds an interstitial_shown tracking event, passing the feed id and card id through unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class InterstitialAdShownTrackedEvent extends TrackedEvent {

    public InterstitialAdShownTrackedEvent(String feedId, String cardId) {
        super(feedId, "interstitial_shown", cardId);
    }
}
