/*
 * Interstitial event for a closed interstitial ad; it holds the integer result given at
 * construction, which getResult returns.
 */
package com.avast.android.feed.events;

import com.avast.android.feed.tracking.Analytics;

public class InterstitialAdClosedEvent extends InterstitialEvent {

    private final int mResult;

    public InterstitialAdClosedEvent(Analytics analytics, int result) {
        super(analytics);
        mResult = result;
    }

    public int getResult() {
        return mResult;
    }
}
