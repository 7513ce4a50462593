/*
 * Feed event for finished feed parsing; it keeps the given analytics and puts the event name on
 * its toString.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

public class FeedParsingFinishedEvent extends AbstractFeedEvent {

    public FeedParsingFinishedEvent(@NonNull Analytics analytics) {
        super(analytics);
    }

    public String toString() {
        return "FeedParsingFinishedEvent -> " + super.toString();
    }
}
