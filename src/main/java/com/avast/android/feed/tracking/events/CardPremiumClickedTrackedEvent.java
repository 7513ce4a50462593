/*
 * Tracking event raised for a premium tap on a card, carrying the given feed id and card id
 * unchanged as constructor arguments.
 */
package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

/**
 * Event: card_premium_tapped
 */
public class CardPremiumClickedTrackedEvent extends TrackedEvent {

    public CardPremiumClickedTrackedEvent(@NonNull String feedId, @NonNull String id) {
        super(feedId, "card_premium_tapped", id);
    }

}
