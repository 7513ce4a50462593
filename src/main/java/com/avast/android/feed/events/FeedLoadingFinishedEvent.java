/*
 * Feed event for finished card loading; its toString adds fallback and cache information taken
 * from the feed details.
 */
package com.avast.android.feed.events;

import android.support.annotation.NonNull;

import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.Utils;

/**
 * Fired when the feed finishes loading cards.
 */
public final class FeedLoadingFinishedEvent extends AbstractFeedEvent {

    public FeedLoadingFinishedEvent(@NonNull Analytics analytics) {
        super(analytics);
    }

    public String toString() {

        // Returns an empty string when analytics is null. Otherwise it adds FALLBACK only for
        // fallback feeds, and then the cache type as text.
        return mAnalytics == null ? "" :
                "FeedLoadingFinishedEvent -> " + super.toString()
                        + (mAnalytics.getFeedDetails().isFallback() ? ", FALLBACK" : "")
                        + ", cache: " + Utils.cacheToString(mAnalytics.getFeedDetails().getCacheType());
    }
}
