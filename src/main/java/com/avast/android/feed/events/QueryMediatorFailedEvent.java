/*
 * Records that a mediator failed to show; unlike QueryMediatorEvent it keeps no mediator field and
 * reads the mediator from the analytics' native ad details each time toString runs.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Tracks mediators which failed to show.
 */
public class QueryMediatorFailedEvent extends AbstractFeedEvent {

    public QueryMediatorFailedEvent(@NonNull Analytics analytics) {
        super(analytics);
    }

    @Override
    public String toString() {
        final String mediator = mAnalytics.getNativeAdDetails().getMediator();

        return "QueryMediatorFailedEvent -> " + super.toString() +
                ", mediator: " + mediator + ", card: " + mAnalytics.getCardDetails().getAnalyticsId();
    }

}
