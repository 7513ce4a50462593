package com.avast.android.feed.interstitial;

/**
 * Listener for interstitial request result.
 */

public interface InterstitialRequestListener {

    /**
     * Called when interstitial loading finished successfully.
     */
    void onInterstitialLoaded();

    /**
     * Called when interstitial loading failed.
     * @param errorMessage description of the failure
     */
    void onInterstitialFailed(String errorMessage);

}
