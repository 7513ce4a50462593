package com.avast.android.feed.events;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.tracking.Analytics;

/**
 * Base class for various events that are related to a feed.
 */
public abstract class AbstractFeedEvent implements AnalyticsEvent {
    protected final Analytics mAnalytics;
    private final long mTimestamp;

    // lazily initialized
    private String[] mTags;

    /**
     * Analytics is marked non-null, yet getTags and toString still guard against null.
     */
    public AbstractFeedEvent(@NonNull Analytics analytics) {
        mAnalytics = analytics;
        mTimestamp = System.currentTimeMillis();
    }

    @Override
    public Analytics getAnalytics() {
        return mAnalytics;
    }

    /**
     * Returns the timestamp when this event was created.
     */
    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * Returns the tags associated with current Feed.
     *
     * @return all tags, separated by ";", null if no analytics are set
     */
    public String getTags() {
        // Tags come from the session details as one ";"-separated string.
        return mAnalytics != null ? mAnalytics.getSessionDetails().getTags() : null;
    }

    /**
     * Checks if given {@code tag} matches any of the tags associated with current Feed.
     *
     * @return true, if one of the declared tags matches given filter
     */
    public boolean hasTag(@NonNull String tag) {
        // Empty or null tags match nothing, so no split is done.
        String tags = getTags();
        if (TextUtils.isEmpty(tags)) {
            return false;
        }
        // Split once and cached; later changes to the session tags are not seen by this event.
        if (mTags == null) {
            // For example "a;b" becomes ["a","b"]; matching is exact and case-sensitive, with no
            // trimming.
            mTags = tags.split(";");
        }
        for (String t : mTags) {
            if (t.equals(tag)) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        // Returns an empty string rather than failing when no analytics are set.
        return mAnalytics == null ? "" :
                "feed: " + mAnalytics.getSessionDetails().getFeedId()
                + (mAnalytics.getFeedDetails().getLongAnalyticsId() != null ? ", analytics id: " + mAnalytics.getFeedDetails().getLongAnalyticsId() : "")
                + ", session: " + mAnalytics.getSessionDetails().getSessionId();
    }
}
