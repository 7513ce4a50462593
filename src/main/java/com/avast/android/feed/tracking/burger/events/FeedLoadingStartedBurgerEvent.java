/*
 * Tags a feed blob and optional custom params with event type {27, 1, 6}; BurgerEvent does all the
 * encoding and string formatting.
 */
package com.avast.android.feed.tracking.burger.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.CustomParam;

import java.util.List;

public class FeedLoadingStartedBurgerEvent extends BurgerEvent {

    /**
     * Only the last entry, 6, sets this type apart from the sibling events.
     */
    private static final int[] EVENT_TYPE = new int[] {27, 1, 6};

    public FeedLoadingStartedBurgerEvent(@NonNull FeedBurgerProto.Feed blob, @Nullable List<CustomParam> customParams) {
        super(EVENT_TYPE, blob, customParams);
    }

}
