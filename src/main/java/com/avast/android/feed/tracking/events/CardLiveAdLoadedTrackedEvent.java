/*
 * Tracked event for a loaded live-ad card. Its action name is a fixed prefix followed by the card
 * id.
 */
package com.avast.android.feed.tracking.events;

import android.support.annotation.Nullable;

import com.avast.android.tracking.TrackedEvent;

/**
 * Track when the card was successfully loaded.
 */
public class CardLiveAdLoadedTrackedEvent extends TrackedEvent {
    public CardLiveAdLoadedTrackedEvent(String feedName, String cardId, @Nullable String origin) {
        // For example, card id "weather" gives "card_livead_loaded_weather". A null cardId becomes
        // "card_livead_loaded_null" through string concatenation.
        super(feedName, "card_livead_loaded_" + cardId, origin);
    }
}
