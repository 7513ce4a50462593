/*
 * Requests a native ad through Heyzap mediation on each runAsynchronously call and turns the
 * result into a cached feed ad. The request builds mAnalytics, posts a mediator-requested event
 * and starts a Heyzap load whose callbacks all go to one inner listener. On success the listener
 * wraps the ad as AdMob app-install, Facebook or Heyzap, rebuilds mAnalytics with the network and
 * impression data, caches an entry under the unit's cache key, posts the loaded event and loads
 * creatives; an error posts two failure events. Later click and impression callbacks reuse the
 * updated mAnalytics, so they carry the served ad's network.
 */
package com.avast.android.feed.nativead;

import com.avast.android.feed.R;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.NativeAd;
import com.heyzap.sdk.ads.NativeListener;

import javax.inject.Inject;

/**
 * Loads native ads via Heyzap mediation.
 */
public class HeyzapNativeAdDownloader extends AbstractAdDownloader {

    /**
     * Heyzap options shared by every request from this instance and configured once in the
     * initializer below.
     */
    private final NativeAd.NativeAdOptions mNativeAdOptions = new NativeAd.NativeAdOptions();

    /**
     * Kept as a field so runAsynchronously can add the ad-choices placement once the injected
     * context is available.
     */
    private final com.google.android.gms.ads.formats.NativeAdOptions.Builder mAdMobOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();

    {
        // AdMob content ads are not requested
        mNativeAdOptions.setAdMobContentAdsEnabled(false);

        // landscape image orientation
        // 2 asks for landscape images. With a single image and URLs instead of drawables, images
        // are downloaded later by loadAllCreatives.
        mAdMobOptionsBuilder.setImageOrientation(2);
        mAdMobOptionsBuilder.setRequestMultipleImages(false);
        mAdMobOptionsBuilder.setReturnUrlsForImageAssets(true);
        // The builder object itself is handed over, and the placement set in runAsynchronously is
        // made on this same object before each NativeAd is created.
        mNativeAdOptions.setAdMobNativeAdOptionsBuilder(mAdMobOptionsBuilder);
    }

    /**
     * Dependencies such as mContext are set afterwards by members injection, so the constructor
     * must not use them.
     */
    @Inject
    public HeyzapNativeAdDownloader() {
    }

    @Override
    protected void runAsynchronously() {
        // Label and ad unit id both start as the Heyzap tag; the network is added only once an ad
        // loads.
        mAnalytics = Analytics.builder(mAdUnit.getAnalytics())
                .nativeAdDetails(
                        Analytics.NativeAdDetails.builder()
                                .mediator("heyzap")
                                .label(mAdUnit.getHeyzapTag()) // set initial label to correspond requested ad unit id
                                .adUnitId(mAdUnit.getHeyzapTag())
                                .build()
                )
                .build();

        // Ad choices at bottom left for RTL, top right otherwise. mContext is injected only after
        // construction, so this placement, which reads a resource, is set here.
        mAdMobOptionsBuilder.setAdChoicesPlacement(mContext.getResources().getBoolean(R.bool.feed_is_rtl) ? 3 : 1);
        // A new Heyzap ad object is made for each request, built from the shared options.
        NativeAd heyzapNative = new NativeAd(mNativeAdOptions);

        logHeyzapConfig();
        // The requested event is posted before load starts, so it comes before any loaded or
        // failure event from the listener.
        notifyMediatorRequested(mAnalytics);
        // One listener serves both the Heyzap and the AdMob callbacks, so every result updates the
        // same mAnalytics.
        HeyzapListener listener = new HeyzapListener();
        heyzapNative.setListener(listener);
        heyzapNative.setAdmobListener(listener);
        heyzapNative.load(mAdUnit.getHeyzapTag());
    }

    private void logHeyzapConfig() {
        LH.feed.d("Request to load native ad via heyzap mediation\n" +
                "{\n cache id: " + mAdUnit.getCacheKey() +
                "\n tag: " + mAdUnit.getHeyzapTag() +
                "\n analytics card id: " + mAdUnit.getAnalyticsId() +
                "\n}");

    }

    private class HeyzapListener implements NativeAd.AdmobListener, NativeListener {

        @Override
        public void onAppInstallAdLoaded(NativeAd ad, NativeAppInstallAd appInstallAd) {
            // AdMob app-install results are wrapped directly and labelled with network "admob".
            AdMobAppInstallAd wrapper = new AdMobAppInstallAd(appInstallAd);

            // set the network and impression params of the loaded ad
            Analytics.NativeAdDetails adDetails = Analytics.NativeAdDetails.builder(mAnalytics.getNativeAdDetails())
                    .network("admob")
                    .adImpressionsParams(wrapper.getAdImpresionParams())
                    .build();
            mAnalytics = Analytics.builder(mAnalytics)
                    .nativeAdDetails(adDetails)
                    .build();
            // Caching, the loaded event and creative loading all use the same cache key and the
            // updated analytics.
            NativeAdCacheEntry entry = new NativeAdCacheEntry(mAnalytics, mAdUnit.getCacheKey(), wrapper);
            cacheNativeAdDescription(entry);
            notifyNativeAdLoaded(mAnalytics, mAdUnit.getCacheKey(), false);
            loadAllCreatives(entry);
        }

        /**
         * Content ads are already switched off in the options; any that still arrive are dropped
         * without an event.
         */
        @Override
        public void onContentAdLoaded(NativeAd ad, NativeContentAd contentAd) {
            // content ads are ignored
        }

        @Override
        public void onError(HeyzapAds.NativeError heyzapError) {
            // Posts both the request failure, carrying Heyzap's message, and the mediator failure.
            notifyNativeAdRequestFailed(heyzapError.getErrorMessage(), mAdUnit.getCacheKey(), mAnalytics);
            notifyQueryMediatorFailed(mAnalytics);
        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            NativeAdWrapper wrapper;
            // Facebook results are unwrapped to the underlying Facebook ad, which
            // getNativeAdObject must return for the cast to hold; every other network goes through
            // HeyzapAd.
            if ("facebook".equals(ad.getNetwork())) {
                wrapper = new FacebookAd((com.facebook.ads.NativeAd) ad.getNativeAdObject());
            } else {
                wrapper = new HeyzapAd(ad);
            }

            // set the network and impression params of the loaded ad
            Analytics.NativeAdDetails adDetails = Analytics.NativeAdDetails.builder(mAnalytics.getNativeAdDetails())
                    .network(Utils.heyzapToNetworkName(wrapper.getNetwork()))
                    .adImpressionsParams(wrapper.getAdImpresionParams())
                    .build();
            mAnalytics = Analytics.builder(mAnalytics)
                    .nativeAdDetails(adDetails)
                    .build();
            NativeAdCacheEntry entry = new NativeAdCacheEntry(mAnalytics, mAdUnit.getCacheKey(), wrapper);
            cacheNativeAdDescription(entry);
            notifyNativeAdLoaded(mAnalytics, mAdUnit.getCacheKey(), false);
            loadAllCreatives(entry);
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            // Click and impression events use whatever mAnalytics holds at that moment, normally
            // the version rebuilt when the ad loaded.
            logAndNotifyAdClick(mAnalytics, mAdUnit.getCacheKey());
        }

        @Override
        public void onAdShown(NativeAd ad) {
            logAndNotifyAdImpression(mAnalytics, mAdUnit.getCacheKey());
        }
    }
}
