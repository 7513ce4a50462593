package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;

/**
 * Fired when a {@link RecyclerView} gets removed from view hierarchy.
 */
public final class FeedLeftEvent extends AbstractFeedEvent {

    /**
     * A duration or time passed in by the caller, separate from the event's own creation
     * timestamp.
     */
    private final long mTimeMillis;

    public FeedLeftEvent(@NonNull Analytics analytics, long timeMillis) {
        super(analytics);
        mTimeMillis = timeMillis;
    }

    public long getTimeMillis() {
        return mTimeMillis;
    }

}
