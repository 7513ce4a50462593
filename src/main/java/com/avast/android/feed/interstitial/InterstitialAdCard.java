package com.avast.android.feed.interstitial;

/**
 * This is used for defining common getters which are used in TemporaryInterstitialAd.
 */
public interface InterstitialAdCard {
    /**
     * Compared against InterstitialNetworkName values to pick the concrete ad class.
     */
    String getInterstitialNetwork();

    String getInterstitialInAppPlacement();

    String getInterstitialAdUnitId();
}
