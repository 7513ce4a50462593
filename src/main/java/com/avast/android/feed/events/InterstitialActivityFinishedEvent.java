/*
 * Plain value event with no analytics, carrying the in-app placement, an integer result and an
 * integer id for the finished interstitial activity; all three are final and set only in the
 * constructor.
 */
package com.avast.android.feed.events;

/**
 * Simple event signalling that the interstitial activity just finished.
 */
public final class InterstitialActivityFinishedEvent {
    private final String mInAppPlacement;
    private final int mResult;
    private final int mId;

    public InterstitialActivityFinishedEvent(String inAppPlacement, int result, int id) {
        mInAppPlacement = inAppPlacement;
        mResult = result;
        mId = id;
    }

    public String getInAppPlacement() {
        return mInAppPlacement;
    }

    public int getResult() {
        return mResult;
    }

    public int getId() {
        return mId;
    }
}
