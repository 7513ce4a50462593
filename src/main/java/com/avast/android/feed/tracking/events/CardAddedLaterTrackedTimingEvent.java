package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedTimingEvent;

/**
 * Timing variant of the card added later event.
 * Event: card_added_later
 */
public class CardAddedLaterTrackedTimingEvent extends TrackedTimingEvent {

    /**
     * @param id an id of card which was added with 'tardiness'
     */
    public CardAddedLaterTrackedTimingEvent(@NonNull String feedId, @NonNull String id, long ms) {
        // The timing value goes second, before the action name, unlike the plain constructor
        // order.
        super(feedId, ms, "card_added_later", id);
    }

}
