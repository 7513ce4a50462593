/*
 * Card event for a card that missed the feed; it only passes its data on.
 */
package com.avast.android.feed.events;

public class CardMissedFeedEvent extends AbstractCardEvent {

    public CardMissedFeedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }
}
