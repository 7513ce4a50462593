/*
 * Analytics event recording that a live-ad card finished loading. It passes a fixed three-number
 * event type, the feed proto and optional custom parameters to the BurgerEvent base.
 */
package com.avast.android.feed.tracking.burger.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.AnalyticsProto;

import java.util.List;

/**
 * Track when the card was successfully loaded.
 */
public class CardLiveAdLoadedBurgerEvent extends BurgerEvent {
    /**
     * One static array is handed to every instance's superclass constructor, so changing its
     * contents would affect all these events.
     */
    private static final int[] EVENT_TYPE = new int[]{27, 1, 16};

    public CardLiveAdLoadedBurgerEvent(@NonNull FeedBurgerProto.Feed feed, @Nullable List<AnalyticsProto.CustomParam> customParams) {
        super(EVENT_TYPE, feed, customParams);
    }
}
