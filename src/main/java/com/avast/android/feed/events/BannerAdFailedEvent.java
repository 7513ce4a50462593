/*
 * Banner event for a banner ad failure, carrying a failure message that getError returns
 * unchanged.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class BannerAdFailedEvent extends BannerEvent {

    private final String mMessage;

    public BannerAdFailedEvent(Analytics analytics, String message) {
        super(analytics);

        mMessage = message;
    }

    public String getError() {
        return mMessage;
    }

}
