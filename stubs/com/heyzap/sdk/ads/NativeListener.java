// Stand-in for com.heyzap.sdk.ads.NativeListener (Heyzap SDK, not served on Maven Central).
package com.heyzap.sdk.ads;

public interface NativeListener {

    void onError(HeyzapAds.NativeError error);

    void onAdLoaded(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onAdShown(NativeAd ad);
}
