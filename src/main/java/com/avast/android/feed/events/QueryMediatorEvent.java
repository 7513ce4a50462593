/*
 * Records which mediator served a native ad, read once from the analytics' native ad details
 * during construction, so later changes there do not alter it; toString appends the card's
 * analytics id and yields an empty string without analytics.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Tracks mediators which are used for showing native ads.
 */
public class QueryMediatorEvent extends AbstractFeedEvent {

    private final String mMediator;

    public QueryMediatorEvent(@NonNull Analytics analytics) {
        super(analytics);
        mMediator = mAnalytics.getNativeAdDetails().getMediator();
    }

    public String getMediator() {
        return mMediator;
    }

    @Override
    public String toString() {
        if (mAnalytics == null) {
            return "";
        }

        return "QueryMediatorEvent -> " + super.toString()
                + ", mediator: " + mMediator + ", card: " + mAnalytics.getCardDetails().getAnalyticsId();
    }
}
