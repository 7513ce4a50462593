/*
 * Card event for a shown card; its toString adds its type name before the base text.
 */
package com.avast.android.feed.events;

public class CardShownEvent extends AbstractCardEvent {

    public CardShownEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    public String toString() {
        return "CardShownEvent -> " + super.toString();
    }
}
