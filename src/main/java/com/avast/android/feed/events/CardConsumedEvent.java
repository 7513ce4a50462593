/*
 * Card event for a consumed card, with a toString prefix that names the event type.
 */
package com.avast.android.feed.events;

public class CardConsumedEvent extends AbstractCardEvent {

    public CardConsumedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    @Override
    public String toString() {
        return "CardConsumedEvent -> " + super.toString();
    }
}
