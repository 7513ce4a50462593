/*
 * Interstitial ad backed by the Google Mobile Ads SDK, relying on the base class for status,
 * listeners and events. load builds a new SDK interstitial on the UI thread and attaches a
 * listener that maps each SDK callback onto one of the base notify or log methods. show succeeds
 * only once the SDK reports the ad as loaded.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdMobInterstitialAd extends AbstractInterstitialAd {

    private final String mAdUnitId;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Tags analytics with mediator and network "admob" and the ad unit id, on top of the placement
     * the base constructor added. The status argument replaces the base STATUS_NO_AD and must be
     * STATUS_LOADING for notifyAdLoaded to take effect.
     */
    public AdMobInterstitialAd(@NonNull String inAppPlacement, @NonNull Analytics analytics, @NonNull String adUnitId,
                               @Nullable InterstitialRequestListener requestListener, @Nullable InterstitialAdListener adListener, int status) {
        super(inAppPlacement, analytics, requestListener, adListener);
        setStatus(status);
        mAdUnitId = adUnitId;
        setAnalytics(Analytics.builder(getAnalytics())
                .nativeAdDetails(
                        Analytics.NativeAdDetails.builder(getAnalytics().getNativeAdDetails()).mediator("admob")
                                .network("admob").adUnitId(mAdUnitId).build())
                .build());
    }

    @Override
    public boolean show(Context context) {
        // Returns false both before load has created the SDK object and while that object is still
        // loading.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void load(final Context context) {
        // Creation and loading run in a runnable posted to the UI thread, so mInterstitialAd stays
        // null until it runs, and each call replaces any earlier instance.
        Utils.postToUIThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
                mInterstitialAd.setAdUnitId(mAdUnitId);
                mInterstitialAd.setAdListener(new AdMobInterstitialAdListener());
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    public void destroy() {
        // Only drops the SDK reference, which makes later show calls return false.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }

    private class AdMobInterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            notifyAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The numeric SDK error code is turned into a readable description before it reaches
            // listeners and events.
            notifyAdFailed(Utils.getAdMobErrorDescription(errorCode));
        }

        @Override
        public void onAdClosed() {
            // A dismiss always reports result 0.
            notifyAdClosed(0);
        }

        @Override
        public void onAdOpened() {
            // Opening counts as both the showing state and an impression, logged with this ad unit
            // id.
            notifyAdShowing();
            logAndNotifyAdImpression(mAdUnitId);
        }

        @Override
        public void onAdLeftApplication() {
            // Leaving the app is what this class records as a click.
            logAndNotifyAdClick(mAdUnitId);
        }
    }
}
