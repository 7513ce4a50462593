/*
 * Requests one Facebook native ad for the configured ad unit. runAsynchronously takes the first
 * network config, builds analytics with mediator "facebook", reports the request and then calls
 * loadFromAdNetwork on a ThreadPoolTask. That method checks the config and posts loadFAN, which
 * creates a NativeAd with a FacebookAdListener attached and starts loading. The listener then
 * finishes the request: on success it wraps the ad in a FacebookAd, caches it, notifies listeners
 * and loads creatives; on error it records mError and reports the failure. Clicks and impressions
 * are posted to the EventBus.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.utils.async.ThreadPoolTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FacebookNativeAdDownloader extends AbstractAdDownloader {

    @Override
    protected void runAsynchronously() {
        List<NativeAdNetworkConfig> networks = mAdUnit.getNetworks();

        // Returns when there is no usable first entry, and nothing is notified in that case. Only
        // the first config is used; later entries are ignored.
        if (networks == null || networks.size() == 0 || networks.get(0) == null) {
            return;
        }

        final NativeAdNetworkConfig fanConfig = networks.get(0);

        mAnalytics = Analytics.builder(mAdUnit.getAnalytics())
                .nativeAdDetails(Analytics.NativeAdDetails.builder()
                        .adUnitId(fanConfig.getId())
                        .mediator("facebook").build())
                .build();

        notifyMediatorRequested(mAnalytics);

        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // Clears any error from a previous request so hasError reflects only this attempt.
                mError = null;
                loadFromAdNetwork(fanConfig);
            }
        }.start();
    }


    private boolean hasError() {
        return mError != null;
    }

    @VisibleForTesting
    protected boolean loadFromAdNetwork(final NativeAdNetworkConfig adNetworkConfig) {
        logAdNetworkConfig(adNetworkConfig);
        // Rejects configs with an empty name or id, or a name other than "fan"; for example, name
        // "admob" returns false without loading anything.
        if (TextUtils.isEmpty(adNetworkConfig.getName()) || TextUtils.isEmpty(adNetworkConfig.getId()) || !adNetworkConfig.getName().equals("fan")) {
            return false;
        }

        postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Catching Throwable routes any SDK failure to reportSdkError instead of letting
                // it escape the posted runnable.
                try {
                    loadFAN(adNetworkConfig);
                } catch (Throwable t) {
                    reportSdkError(t, adNetworkConfig);
                }
            }
        });

        // Reads mError as it stands when the post returns; an error the listener records later
        // does not change this value.
        return !hasError();
    }

    @VisibleForTesting
    protected void loadFAN(final NativeAdNetworkConfig adNetworkConfig) {
        NativeAd ad = new NativeAd(mContext, adNetworkConfig.getId());
        FacebookAdListener facebookAdListener = new FacebookAdListener(adNetworkConfig, ad, this);
        ad.setAdListener(facebookAdListener);
        // The same listener object receives the load, error, click and impression callbacks for
        // this ad.
        ad.setImpressionListener(facebookAdListener);
        ad.loadAd();
    }

    /**
     * Per-request callback target that turns SDK events into downloader notifications and bus
     * events, all carrying request-specific analytics.
     */
    private static class FacebookAdListener implements AdListener, com.facebook.ads.ImpressionListener {

        private final NativeAdNetworkConfig mAdNetwork;
        private final NativeAd mNativeAd;
        /**
         * Set to null once the load settles, either in onAdLoaded or in onError. mBus and
         * mCacheKey are copied into fields so clicks and impressions can still be posted after
         * that.
         */
        private FacebookNativeAdDownloader mDownloader;
        private Analytics mFANRequestAnalytics;
        private String mCacheKey;
        private final EventBus mBus;

        public FacebookAdListener(@NonNull NativeAdNetworkConfig adNetwork, @NonNull NativeAd nativeAd, FacebookNativeAdDownloader downloader) {
            mAdNetwork = adNetwork;
            mNativeAd = nativeAd;
            mDownloader = downloader;
            mBus = mDownloader.mBus;

            // Extends the downloader's analytics with network "facebook", the config label and the
            // config id, so every event from this request is tagged with them.
            Analytics.NativeAdDetails nativeAdDetails = Analytics.NativeAdDetails.builder(mDownloader.mAnalytics.getNativeAdDetails())
                    .network("facebook")
                    .label(mAdNetwork.getLabel())
                    .adUnitId(mAdNetwork.getId()).build();
            mFANRequestAnalytics = Analytics.builder(mDownloader.mAnalytics)
                    .nativeAdDetails(nativeAdDetails).build();
        }

        @Override
        public void onError(Ad ad, AdError error) {
            mDownloader.mError = error.getErrorMessage();
            mDownloader.notifyNativeAdRequestFailed(mDownloader.mError, mDownloader.mAdUnit.getCacheKey(), mFANRequestAnalytics);
            mDownloader = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FacebookAd wrapper = new FacebookAd(mNativeAd);
            Analytics.NativeAdDetails details = Analytics.NativeAdDetails.builder(mFANRequestAnalytics.getNativeAdDetails())
                    .adImpressionsParams(wrapper.getAdImpresionParams())
                    .build();
            mFANRequestAnalytics = Analytics.builder(mFANRequestAnalytics).nativeAdDetails(details).build();
            // The entry is cached before notifyNativeAdLoaded, so the ad is already in the cache
            // under this key when the loaded notification goes out.
            NativeAdCacheEntry nativeAdCacheEntry = new NativeAdCacheEntry(mFANRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), wrapper);
            mDownloader.cacheNativeAdDescription(nativeAdCacheEntry);
            // Set only on a successful load; after an error it stays null.
            mCacheKey = mDownloader.mAdUnit.getCacheKey();
            mDownloader.notifyNativeAdLoaded(mFANRequestAnalytics, mCacheKey, false);
            mDownloader.loadAllCreatives(nativeAdCacheEntry);
            mDownloader = null;
        }

        @Override
        public void onAdClicked(Ad ad) {
            LH.feed.d("Click logged: analyticsId=" + mFANRequestAnalytics.getCardDetails().getAnalyticsId() +
                    ":adunit=" + mFANRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdClickedEvent(mFANRequestAnalytics, mCacheKey));
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LH.feed.d("Impression logged: analyticsId=" + mFANRequestAnalytics.getCardDetails().getAnalyticsId() +
                    ":adunit=" + mFANRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdImpressionEvent(mFANRequestAnalytics, mCacheKey));
        }

    }
}
