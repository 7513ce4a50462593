/*
 * Reports card_failed; a non-empty error is appended to the card id, so card "c1" with error
 * "timeout" gives "c1:error=timeout".
 */
package com.avast.android.feed.tracking.events;

import android.text.TextUtils;

import com.avast.android.tracking.TrackedEvent;

public class CardLoadFailedTrackedEvent extends TrackedEvent {
    
    public CardLoadFailedTrackedEvent(String feedId, String cardId, String error) {
        super(feedId, "card_failed", cardId + (TextUtils.isEmpty(error) ? "" : ":error=" + error));
    }
}
