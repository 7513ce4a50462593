package com.avast.android.feed.tracking.events;

import android.support.annotation.NonNull;

import com.avast.android.tracking.TrackedEvent;

/**
 * Holds the information about a creative load error.
 * <p>
 * Event: creative_load_failed
 */
public class NativeAdCreativeErrorTrackingEvent extends TrackedEvent {

    /**
     * @param feedId used for creative loading.
     */
    public NativeAdCreativeErrorTrackingEvent(@NonNull String feedId) {
        // Category is the fixed "feed_adv", not the feed id, which goes into the label instead.
        super("feed_adv", "creative_load_failed", feedId);
    }
}
