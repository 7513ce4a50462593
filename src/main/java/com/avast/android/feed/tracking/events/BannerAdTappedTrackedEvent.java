/*
 * Builds a tracking event with the fixed name banner_tapped, passing feed id and card id
 * unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class BannerAdTappedTrackedEvent extends TrackedEvent {
    
    public BannerAdTappedTrackedEvent(String feedId, String cardId) {
        super(feedId, "banner_tapped", cardId);
    }
}
