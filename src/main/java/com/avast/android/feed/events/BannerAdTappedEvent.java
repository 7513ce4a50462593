/*
 * Banner event marking a tap on a banner ad; it carries only the inherited fields.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class BannerAdTappedEvent extends BannerEvent {

    public BannerAdTappedEvent(Analytics analytics) {
        super(analytics);
    }

}
