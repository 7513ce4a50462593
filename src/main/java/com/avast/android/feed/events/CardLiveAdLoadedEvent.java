/*
 * A card event for a loaded live ad; its toString puts the live ad type from the event data in
 * front of the parent class's text.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

public class CardLiveAdLoadedEvent extends AbstractCardEvent {

    public CardLiveAdLoadedEvent(@NonNull CardEventData cardEventData) {
        super(cardEventData);
    }

    @Override
    public String toString() {
        return "CardLiveAdLoadedEvent type: " + mCardEventData.getLiveAdType() + " -> " + super.toString();
    }
}
