package com.avast.android.feed.events;

import android.text.TextUtils;

/**
 * This event is fired when a card's creative is not successfully loaded.
 */
public class CardCreativeFailedEvent extends AbstractCardEvent {

    public CardCreativeFailedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    @Override
    public String toString() {
        // The error is appended only when non-empty, with no separating space before "error:".
        return "CardCreativeFailedEvent -> " + super.toString()
                + (TextUtils.isEmpty(mCardEventData.getError()) ? "" : "error: " + mCardEventData.getError());
    }
}
