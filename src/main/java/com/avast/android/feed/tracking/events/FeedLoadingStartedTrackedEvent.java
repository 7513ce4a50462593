package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

public class FeedLoadingStartedTrackedEvent extends TrackedEvent {

    /**
     * Feed level event, not bound to any card.
     *
     * @param feedId which is being loaded.
     */
    public FeedLoadingStartedTrackedEvent(@NonNull String feedId) {
        // Category is the fixed "feed", so the feed id moves into the label slot.
        super("feed", "feed_loading_started", feedId);
    }
}
