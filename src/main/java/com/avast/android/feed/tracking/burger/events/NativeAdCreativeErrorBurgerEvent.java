/*
 * Final class that tags a feed blob and custom params with event type {27, 1, 12}; BurgerEvent
 * does the encoding and formatting.
 */
package com.avast.android.feed.tracking.burger.events;

import android.support.annotation.NonNull;

import com.avast.analytics.proto.blob.feed.FeedBurgerProto;
import com.avast.analytics.sender.proto.CustomParam;

import java.util.List;

public final class NativeAdCreativeErrorBurgerEvent extends BurgerEvent {

    private static final int[] EVENT_TYPE =
        new int[] {27, 1, 12};

    public NativeAdCreativeErrorBurgerEvent(@NonNull FeedBurgerProto.Feed blob, @NonNull List<CustomParam> customParams) {
        super(EVENT_TYPE, blob, customParams);
    }
}
