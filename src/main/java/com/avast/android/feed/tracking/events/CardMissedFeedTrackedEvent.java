package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

/**
 * Tracked when a card is missed in the feed.
 *
 * Event: card_missed_feed
 */
public class CardMissedFeedTrackedEvent extends TrackedEvent {

    /**
     * @param id an id of the missed card
     */
    public CardMissedFeedTrackedEvent(@NonNull String feedId, @NonNull String id) {
        // The missed card's id is the label, grouped under the feed id.
        super(feedId, "card_missed_feed", id);
    }

}
