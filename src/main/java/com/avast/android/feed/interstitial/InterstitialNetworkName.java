/*
 * Network names compared against an interstitial card's network to choose which real interstitial
 * ad implementation gets created.
 */
package com.avast.android.feed.interstitial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Network string values used in feed.json admin.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface InterstitialNetworkName {
    String ADMOB = "admob";
    String FACEBOOK = "facebook";
    String AVAST_CROSS_PROMO = "avast_cross_promo";
    String AVAST = "avast";
    String MISSING = "missing";
}
