/*
 * Integer codes passed to InterstitialAdListener when a shown interstitial closes, with results
 * canceled, OK or unknown.
 */
package com.avast.android.feed.interstitial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Possible results of fullscreen.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InterstitialAdResult {
    int RESULT_CANCELED = 0;
    int RESULT_OK = 1;
    int RESULT_UNKNOWN = -1;
}
