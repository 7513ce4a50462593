/*
 * Builds a tracking event with the fixed name banner_failed, passing feed id and card id
 * unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class BannerAdFailedTrackedEvent extends TrackedEvent {

    public BannerAdFailedTrackedEvent(String feedId, String cardId) {
        super(feedId, "banner_failed", cardId);
    }
}
