/*
 * Feed event for a feed loading error that carries only session details.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired when an error occurs during loading the feed.
 */
public class FeedLoadingErrorEvent extends AbstractFeedEvent {

    public FeedLoadingErrorEvent(@NonNull Analytics.SessionDetails sessionDetails) {
        // Builds a new Analytics that holds only the given session details, which supply the feed
        // id, session id and tags that the base class reads.
        super(Analytics.builder().sessionDetails(sessionDetails).build());
    }

    public String toString() {
        return "FeedLoadingErrorEvent -> " + super.toString();
    }
}
