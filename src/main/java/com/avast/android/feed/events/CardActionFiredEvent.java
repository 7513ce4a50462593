/*
 * Card event for a fired card action; its toString adds the action id only when it is non-empty
 * and the long value only when it is non-null.
 */
package com.avast.android.feed.events;

import android.text.TextUtils;

public class CardActionFiredEvent extends AbstractCardEvent {

    public CardActionFiredEvent(CardEventData cardEventData) {
        super(cardEventData);
    }

    public String toString() {
        return "CardActionFiredEvent -> " + super.toString()
                + (TextUtils.isEmpty(mCardEventData.getActionId()) ? "" : " action id: " + mCardEventData.getActionId())
                + (mCardEventData.getLongValue() == null ? "" : " value:" + mCardEventData.getLongValue());
    }
}
