/*
 * Card event for a failed card load; its toString appends the error from the card data only when
 * that error is non-empty.
 */
package com.avast.android.feed.events;

import android.text.TextUtils;

public class CardLoadFailedEvent extends AbstractCardEvent {

    public CardLoadFailedEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    @Override
    public String toString() {
        return "CardLoadFailedEvent -> " + super.toString()
                + (TextUtils.isEmpty(mCardEventData.getError()) ? "" : "error: " + mCardEventData.getError());
    }
}
