package com.avast.android.feed.interstitial;

/**
 * Various interstitial actions can be broadcasted to this interface.
 */
public interface InterstitialAdListener {

    /**
     * Called when displaying of interstitial finished.
     *
     * @param result result of interstitial.
     */
    void onInterstitialAdClosed(@InterstitialAdResult int result);

}
