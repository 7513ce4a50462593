/*
 * Records a card_dismiss event; only the feed id is marked non-null, the card id is passed as
 * given.
 */
package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

public class CardSwipedTrackedEvent extends TrackedEvent {

    public CardSwipedTrackedEvent(@NonNull String feedId, String cardId) {
        super(feedId, "card_dismiss", cardId);
    }
}
