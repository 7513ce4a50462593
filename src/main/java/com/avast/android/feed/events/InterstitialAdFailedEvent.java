/*
 * Interstitial event for a failed interstitial ad; it stores the error string given at
 * construction for getError.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class InterstitialAdFailedEvent extends InterstitialEvent {

    private final String mError;

    public InterstitialAdFailedEvent(Analytics analytics, String error) {
        super(analytics);
        mError = error;
    }

    public String getError() {
        return mError;
    }
}
