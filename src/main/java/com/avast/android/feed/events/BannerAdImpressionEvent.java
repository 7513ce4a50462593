/*
 * Banner event for a banner ad impression; it adds nothing beyond the inherited fields.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class BannerAdImpressionEvent extends BannerEvent {

    public BannerAdImpressionEvent(Analytics analytics) {
        super(analytics);
    }

}
