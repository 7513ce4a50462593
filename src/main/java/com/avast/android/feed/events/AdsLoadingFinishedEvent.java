package com.avast.android.feed.events;

/**
 * Fired when native ads in our feed got loaded.
 */
public class AdsLoadingFinishedEvent {
    /**
     * Identifies which feed finished loading its native ads.
     */
    private String feedId;

    public AdsLoadingFinishedEvent(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }
}
