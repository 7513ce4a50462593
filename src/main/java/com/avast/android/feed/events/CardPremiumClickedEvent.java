/*
 * Card event for a premium click on a card; its toString puts the type name in front of the base
 * text.
 */
package com.avast.android.feed.events;

public class CardPremiumClickedEvent extends AbstractCardEvent {

    public CardPremiumClickedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    public String toString() {
        return "CardPremiumClickedEvent -> " + super.toString();
    }
}
