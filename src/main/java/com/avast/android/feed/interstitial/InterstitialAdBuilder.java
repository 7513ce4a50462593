package com.avast.android.feed.interstitial;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Builder class for simpler creation of interstitial ad.
 */
public class InterstitialAdBuilder {

    private String mInterstitialAdPlacement;
    private InterstitialRequestListener mRequestListener;
    private InterstitialAdListener mAdListener;

    private InterstitialAdBuilder(@NonNull String placement) {
        if (TextUtils.isEmpty(placement)) {
            throw new IllegalArgumentException("You need to define interstitial ad placement");
        }
        mInterstitialAdPlacement = placement;
    }

    /**
     * Creates new instance of builder
     *
     * @param interstitialAdPlacement interstitial placement defined in feed.jsons
     * @return new builder instance
     */
    public static InterstitialAdBuilder newBuilder(@NonNull String interstitialAdPlacement) {
        // Placement is checked here at once, so an empty one fails before any listener is set.
        return new InterstitialAdBuilder(interstitialAdPlacement);
    }

    /**
     * Request listener setting
     *
     * @param listener Listener for interstitial request result.
     * @return builder instance (for chaining)
     */
    public InterstitialAdBuilder withRequestListener(InterstitialRequestListener listener) {
        // Null is accepted and simply leaves the request listener unset; a later call replaces an
        // earlier one.
        mRequestListener = listener;
        return this;
    }

    /**
     * Interstitial listener setting
     *
     * @param listener Listener for interstitial state
     * @return builder instance (for chaining)
     */
    public InterstitialAdBuilder withAdListener(InterstitialAdListener listener) {
        mAdListener = listener;
        return this;
    }

    /**
     * Creates new interstitial instance.
     *
     * @return new interstitial instance.
     */
    public InterstitialAd build() {
        // Each call returns a fresh ad that registers itself on the event bus, so every built
        // instance must be destroyed.
        return new TemporaryInterstitialAd(mInterstitialAdPlacement, mRequestListener, mAdListener);
    }
}
