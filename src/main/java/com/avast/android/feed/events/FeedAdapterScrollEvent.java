package com.avast.android.feed.events;

/**
 * Fired when the feed adapter scrolls.
 */
public class FeedAdapterScrollEvent {
    /**
     * Identifies the feed whose adapter scrolled.
     */
    private String mFeedId;

    public FeedAdapterScrollEvent(String feedId) {
        mFeedId = feedId;
    }

    public String getFeedId() {
        return mFeedId;
    }
}
