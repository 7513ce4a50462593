/*
 * Builds a card_creative_failed tracking event, passing the feed id and card id through unchanged.
 */
package com.avast.android.feed.tracking.events;

import com.avast.android.tracking.TrackedEvent;

public class CardCreativeFailedTrackedEvent extends TrackedEvent {
    
    public CardCreativeFailedTrackedEvent(String feedId, String cardId) {
        super(feedId, "card_creative_failed", cardId);
    }
}
