/*
 * Banner event marking that a banner ad loaded; it adds no data of its own.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class BannerAdLoadedEvent extends BannerEvent {

    public BannerAdLoadedEvent(Analytics analytics) {
        super(analytics);
    }

}
