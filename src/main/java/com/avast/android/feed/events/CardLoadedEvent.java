/*
 * Card event for a loaded card; its toString puts the type name in front of the base description.
 */
package com.avast.android.feed.events;

public class CardLoadedEvent extends AbstractCardEvent {

    public CardLoadedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    public String toString() {
        return "CardLoadedEvent -> " + super.toString();
    }
}
