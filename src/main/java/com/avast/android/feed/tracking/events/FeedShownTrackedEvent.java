package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

public class FeedShownTrackedEvent extends TrackedEvent {

    /**
     * Feed level event, not bound to any card.
     *
     * @param feedId which is being shown
     */
    public FeedShownTrackedEvent(@NonNull String feedId) {
        // Like the loading event: fixed "feed" category, with the feed id as the label.
        super("feed", "feed_shown", feedId);
    }
}
