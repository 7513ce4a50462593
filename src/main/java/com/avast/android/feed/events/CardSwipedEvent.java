/*
 * Card event for a swiped card; toString puts the event name in front of the base card
 * description.
 */
package com.avast.android.feed.events;

public class CardSwipedEvent extends AbstractCardEvent {

    public CardSwipedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    @Override
    public String toString() {
        return "CardSwipedEvent -> " + super.toString();
    }
}
