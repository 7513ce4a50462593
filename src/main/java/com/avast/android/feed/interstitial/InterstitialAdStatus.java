package com.avast.android.feed.interstitial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Basic status of interstitial. Can be returned from getStatus.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InterstitialAdStatus {
    /**
     * Source-only retention; TemporaryInterstitialAd acts only on IDLE and READY and ignores other
     * states in load.
     */
    int IDLE = 0;
    int LOADING = 1;
    int READY = 2;
    int SHOWING = 3;
    int CONSUMED = 4;
    int DESTROYED = 5;
}
