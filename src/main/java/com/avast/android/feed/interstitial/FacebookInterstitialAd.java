/*
 * Interstitial ad backed by the Facebook Audience Network SDK, relying on the base class for
 * status, listeners and events. load creates the SDK ad on the calling thread, registers one
 * listener object for both ad and impression callbacks, and starts loading on the UI thread. The
 * listener maps SDK callbacks onto the base notify and log methods and reports the close at most
 * once per load.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

public class FacebookInterstitialAd extends AbstractInterstitialAd {

    private final String mAdUnitId;
    private com.facebook.ads.InterstitialAd mInterstitialAd;

    public FacebookInterstitialAd(@NonNull String inAppPlacement, @NonNull Analytics analytics, @NonNull String adUnitId,
                                  @Nullable InterstitialRequestListener requestListener, @Nullable InterstitialAdListener adListener, int status) {
        // Tags analytics with mediator and network "facebook" and the ad unit id. As in the other
        // subclasses, the status argument must be STATUS_LOADING for a later load callback to
        // count.
        super(inAppPlacement, analytics, requestListener, adListener);
        setStatus(status);
        mAdUnitId = adUnitId;
        setAnalytics(Analytics.builder(getAnalytics())
                .nativeAdDetails(Analytics.NativeAdDetails.builder(getAnalytics().getNativeAdDetails())
                        .mediator("facebook").network("facebook")
                        .adUnitId(mAdUnitId).build()).build());
    }

    @Override
    public boolean show(Context context) {
        // Returns false until the SDK reports the ad as loaded, including before load is called.
        if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void load(Context context) {
        // A new SDK ad and a fresh listener are created on each call, so the close flag resets
        // with every load.
        mInterstitialAd = new com.facebook.ads.InterstitialAd(context, mAdUnitId);
        FacebookInterstitialAdListener listener = new FacebookInterstitialAdListener();
        mInterstitialAd.setAdListener(listener);
        mInterstitialAd.setImpressionListener(listener);
        Utils.postToUIThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so it loads whichever SDK ad was
                // assigned last.
                mInterstitialAd.loadAd();
            }
        });
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // Releases the SDK ad before dropping the reference. notifyAdFailed and notifyAdClosed
            // reach this override too.
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    private class FacebookInterstitialAdListener implements com.facebook.ads.InterstitialAdListener, com.facebook.ads.ImpressionListener {

        /**
         * Guards notifyAdClosed so that a click and a dismiss together report one close. A click
         * followed by a dismiss gives a single close with result 1; a dismiss alone gives result
         * 0.
         */
        private boolean mStatusNotified = false;

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            notifyAdShowing();
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            if (!mStatusNotified) {
                notifyAdClosed(0);
                mStatusNotified = true;
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // The SDK's error message is passed through as the failure text.
            notifyAdFailed(adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            notifyAdLoaded();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (!mStatusNotified) {
                notifyAdClosed(1);
                mStatusNotified = true;
            }
            // Logged on every click, even after the close was already reported, using the SDK ad's
            // placement id rather than mAdUnitId.
            logAndNotifyAdClick(ad.getPlacementId());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // Impressions come from the SDK's impression logger, not from the display callback.
            logAndNotifyAdImpression(ad.getPlacementId());
        }
    }
}
