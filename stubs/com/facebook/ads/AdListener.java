// Stand-in for com.facebook.ads.AdListener (Audience Network SDK, the 4.2x form with
// onLoggingImpression).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
