package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired when a {@link RecyclerView} gets inserted into the view hierarchy.
 */
public class FeedShownEvent extends AbstractFeedEvent {

    /**
     * Creation time marks when the feed view was attached.
     */
    public FeedShownEvent(@NonNull Analytics analytics) {
        super(analytics);
    }
}
