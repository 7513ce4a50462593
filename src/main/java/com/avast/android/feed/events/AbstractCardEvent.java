/*
 * Base for card-level analytics events: it holds a CardEventData and the creation time, and passes
 * the ad, banner and analytics queries on to that data.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public abstract class AbstractCardEvent implements AnalyticsEvent {

    final CardEventData mCardEventData;
    private final long mTimestamp;

    public AbstractCardEvent(CardEventData cardEventData) {
        mCardEventData = cardEventData;
        // The timestamp is taken at construction, so it marks when the event object was created,
        // not when it is handled.
        mTimestamp = System.currentTimeMillis();
    }

    public boolean isAdvertisementCard() {
        return mCardEventData.isAdvertisementCard();
    }

    public boolean isBannerCard() {
        return mCardEventData.isBannerCard();
    }

    public CardEventData getCardEventData() {
        return mCardEventData;
    }

    @Override
    public Analytics getAnalytics() {
        return mCardEventData.getAnalytics();
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    public String toString() {
        return "Card: [ analytics id: " + getAnalytics().getCardDetails().getAnalyticsId() + " ]";
    }

}
