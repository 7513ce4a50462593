package com.avast.android.feed.interstitial;

import android.content.Context;

/**
 * Status values run NO_AD 0, LOADING 1, LOADED 2, SHOWING 3, CLOSED 4, DESTROYED 5; only LOADED
 * makes isReady() true.
 */
public interface InterstitialAd {


    /**
     * Initial status of all interstitials
     */
    public static final int STATUS_NO_AD = 0;

    /**
     * Status of the interstitial when the ad was clicked on or dismissed
     */
    public static final int STATUS_CLOSED = 4;

    /**
     * Status of the interstitial when the ad is loading
     */
    public static final int STATUS_LOADING = 1;

    /**
     * Status of the interstitial when the ad is loaded and ready to show
     */
    public static final int STATUS_LOADED = 2;

    /**
     * Status of the interstitial when the ad is being shown
     */
    public static final int STATUS_SHOWING = 3;

    /**
     * Status of the interstitial after it was destroyed
     */
    public static final int STATUS_DESTROYED = 5;

    /**
     * Returns the status {@link #STATUS_NO_AD}, {@link #STATUS_LOADING}, {@link #STATUS_LOADED}, {@link #STATUS_SHOWING},
     * {@link #STATUS_CLOSED} or {@link #STATUS_DESTROYED} of the interstitial
     *
     * @return the status of the interstitial
     */
    public int getStatus();

    /**
     * Tries to show the interstitial card.
     * If the ad is not loaded, returns false.
     *
     * @param context context for starting the activity to display intersitial ad.
     * @return whether the interstitial has been shown
     */
    public boolean show(Context context);

    /**
     * Returns whether the interstitial ad content has been loaded.
     *
     * @return whether the interstitial ad has been loaded
     */
    public boolean isReady();

    /**
     * Initialize loading of interstitial card.
     *
     * @param context context used for loading
     */
    public void load(Context context);

    /**
     * Invalidates the current interstitial and removes all its callback methods
     */
    public void destroy();
}
