/*
 * Records a card_tapped event for a feed and card, with an optional boxed time in milliseconds
 * that carries no @NonNull mark.
 */
package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

public class CardActionFiredTrackedEvent extends TrackedEvent {

    public CardActionFiredTrackedEvent(@NonNull String feedId, @NonNull String cardId, Long timeMs) {
        super(feedId, "card_tapped", cardId, timeMs);
    }
}
