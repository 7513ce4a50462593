package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

/**
 * Tracked when a card is added to the feed later.
 * Event: card_added_later
 */
public class CardAddedLaterTrackedEvent extends TrackedEvent {

    /**
     * @param id an id of card which was added with 'tardiness'
     */
    public CardAddedLaterTrackedEvent(@NonNull String feedId, @NonNull String id) {
        // Same action name as the timing variant, so both are counted under card_added_later.
        super(feedId, "card_added_later", id);
    }

}
