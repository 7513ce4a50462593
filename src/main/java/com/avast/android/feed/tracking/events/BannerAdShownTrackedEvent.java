/*
 * Builds a tracking event with the fixed name banner_shown, passing feed id and card id unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class BannerAdShownTrackedEvent extends TrackedEvent {

    public BannerAdShownTrackedEvent(String feedId, String cardId) {
        super(feedId, "banner_shown", cardId);
    }
}
