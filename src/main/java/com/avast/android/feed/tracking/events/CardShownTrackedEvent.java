/*
 * Reports a shown card; a non-empty type is glued to card_shown with no separator, so type "X"
 * gives "card_shownX".
 */
package com.avast.android.feed.tracking.events;

import android.text.TextUtils;

import com.avast.android.tracking.TrackedEvent;

public class CardShownTrackedEvent extends TrackedEvent {
    
    public CardShownTrackedEvent(String feedId, String type, String cardId) {
        super(feedId, "card_shown" + (TextUtils.isEmpty(type) ? "" : type), cardId);
    }
}
