/*
 * Card event for a card added later; it only passes its data on to the base class.
 */
package com.avast.android.feed.events;

public class CardAddedLaterEvent extends AbstractCardEvent {

    public CardAddedLaterEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

}
