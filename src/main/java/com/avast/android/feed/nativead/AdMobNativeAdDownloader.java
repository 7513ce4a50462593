/*
 * Requests one native ad from the AdMob SDK for the downloader's ad unit. It turns the SDK's
 * callbacks into cache entries, feed notifications and event bus posts. runAsynchronously takes
 * the first configured network, builds the request analytics and starts a thread pool task; that
 * task posts loadAdMob to a background thread after checking the network name and id. loadAdMob
 * sets up an AdLoader whose single listener is bound to this downloader. The listener keeps the
 * downloader only until the first load result, success or failure. Click and impression callbacks
 * then keep posting events with the analytics and cache key captured at load time.
 */
package com.avast.android.feed.nativead;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardDayAppAd;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardShortAd;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.utils.async.ThreadPoolTask;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on the inherited mAdUnit, mAnalytics, mError, mContext and mBus. mError is written by the
 * listener's failure callback and read by hasError.
 */
public class AdMobNativeAdDownloader extends AbstractAdDownloader {

    @Override
    protected void runAsynchronously() {
        // Only the first network entry is used. A null or empty list, or a null first entry, ends
        // the request with no notification of any kind.
        List<NativeAdNetworkConfig> networks = mAdUnit.getNetworks();
        if (networks == null || networks.size() == 0 || networks.get(0) == null) {
            return;
        }

        final NativeAdNetworkConfig adNetworkConfig = networks.get(0);

        // mAnalytics must be set here, before loadAdMob runs, because the AdMobAdListener
        // constructor copies its native ad details and then adds the network, label and unit id.
        mAnalytics = Analytics.builder(mAdUnit.getAnalytics()).nativeAdDetails(Analytics.NativeAdDetails.builder()
                .adUnitId(adNetworkConfig.getId())
                .mediator("admob")
                .build()).build();

        notifyMediatorRequested(mAnalytics);

        // The rest of the chain leaves the calling thread here, running first in the pool task and
        // then in the runnable handed to postToBackgroundThread.
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // reset the error left from a previous load
                mError = null;
                loadFromAdNetwork(adNetworkConfig);
            }
        }.start();
    }

    private boolean hasError() {

        return mError != null;

    }

    /**
     * Returns false without requesting anything when the name or id is empty, or when the name is
     * anything other than "admob". For example, a config named "facebook" with a valid id yields
     * false and no request.
     */
    @VisibleForTesting protected boolean loadFromAdNetwork(final NativeAdNetworkConfig adNetworkConfig) {
        logAdNetworkConfig(adNetworkConfig);

        if (TextUtils.isEmpty(adNetworkConfig.getName()) || TextUtils.isEmpty(adNetworkConfig.getId())) {
            return false;
        }

        String networkName = adNetworkConfig.getName();

        if (networkName.equals("admob")) {
            postToBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadAdMob(adNetworkConfig);
                    } catch (Throwable e) {
                        reportSdkError(e, adNetworkConfig);
                    }
                }
            });

            // The result reflects mError at the moment the load is posted. The outcome of the load
            // itself arrives later through the listener callbacks.
            return !hasError();
        } else {
            // unknown ad network
            return false;
        }
    }

    @VisibleForTesting protected void loadAdMob(NativeAdNetworkConfig adNetwork) {

        // One listener acts as the app install, content and generic ad listener, so every callback
        // for this request shares its fields and its lock.
        final AdMobAdListener adMobAdListener = new AdMobAdListener(adNetwork, this);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, adNetwork.getId())
                .forAppInstallAd(adMobAdListener)
                .withAdListener(adMobAdListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setImageOrientation(2)
                        .setReturnUrlsForImageAssets(true)
                        .setRequestMultipleImages(true)
                        .setAdChoicesPlacement(mContext.getResources().getBoolean(R.bool.feed_is_rtl) ?
                                NativeAdOptions.ADCHOICES_TOP_LEFT : NativeAdOptions.ADCHOICES_TOP_RIGHT)
                        .build());

        // Content ads are allowed for any unit that is not a CardNativeAd, CardShortAd or
        // CardDayAppAd. They are also allowed for a CardNativeAd that is both app of the day and
        // short, unless it is also a CardShortAd or CardDayAppAd. A plain CardNativeAd that is not
        // short gets app install ads only.
        boolean supportContentAd =
                (!(mAdUnit instanceof CardNativeAd)
                        || (((CardNativeAd) mAdUnit).isAppOfTheDay() && ((CardNativeAd) mAdUnit).isShort()))
                        && !(mAdUnit instanceof CardShortAd) && !(mAdUnit instanceof CardDayAppAd);

        if (supportContentAd) {
            builder.forContentAd(adMobAdListener);
        }

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Bridges AdMob callbacks to the downloader. Load callbacks cache the ad and notify listeners,
     * while click and impression callbacks post bus events using the analytics built during the
     * load.
     */
    private static class AdMobAdListener extends AdListener
            implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

        final NativeAdNetworkConfig mAdNetwork;
        /**
         * mCacheKey stays null until a load succeeds, so a click or impression reported before
         * that posts a null key.
         */
        private volatile String mCacheKey;
        private volatile AdMobNativeAdDownloader mDownloader;
        private final EventBus mBus;
        private volatile Analytics mAdMobRequestAnalytics;

        AdMobAdListener(@NonNull NativeAdNetworkConfig adNetwork, AdMobNativeAdDownloader downloader) {
            mAdNetwork = adNetwork;
            mDownloader = downloader;
            mBus = mDownloader.mBus;
            Analytics.NativeAdDetails nativeAdDetails = Analytics.NativeAdDetails.builder(mDownloader.mAnalytics.getNativeAdDetails())
                    .network("admob")
                    .label(mAdNetwork.getLabel())
                    .adUnitId(mAdNetwork.getId())
                    .build();
            mAdMobRequestAnalytics = Analytics.builder(mDownloader.mAnalytics).nativeAdDetails(nativeAdDetails).build();
        }

        /**
         * Called when a content ad has been successfully loaded.
         *
         * @param nativeAppInstallAd The returned {@link NativeContentAd}.
         */
        @Override
        public synchronized void onContentAdLoaded(NativeContentAd nativeAppInstallAd) {
            LH.feed.d("Content ad via admob mediation loaded");

            // The first load result of any kind clears mDownloader, and the load methods share
            // this object's lock. A second result for the same listener is therefore only logged
            // and ignored.
            if (checkIfDownloaderIsReleased("was loaded")) return;

            final AdMobContentAd nativeAd = new AdMobContentAd(nativeAppInstallAd);

            // log all available extra data
            Bundle extras = nativeAppInstallAd.getExtras();
            Set<String> keys = null;
            if (extras != null) {
                keys = extras.keySet();
            }
            if (keys != null) {
                for (String key : keys) {
                    LH.feed.d("Key: " + key + " , value: " + extras.get(key));
                }
            }

            // The ad's impression parameters and its own network name replace the earlier values.
            // This way the cache entry, the loaded notification and later click or impression
            // events all carry them.
            Analytics.NativeAdDetails nativeAdDetails = Analytics.NativeAdDetails.builder(mAdMobRequestAnalytics.getNativeAdDetails())
                    .adImpressionsParams(nativeAd.getAdImpresionParams())
                    .network(nativeAd.getNetwork()).build();

            mAdMobRequestAnalytics = Analytics.builder(mAdMobRequestAnalytics).nativeAdDetails(nativeAdDetails).build();

            final NativeAdCacheEntry cacheEntry = new NativeAdCacheEntry(mAdMobRequestAnalytics,
                    mDownloader.mAdUnit.getCacheKey(), nativeAd);

            mDownloader.cacheNativeAdDescription(cacheEntry);

            // notify listeners
            mCacheKey = mDownloader.mAdUnit.getCacheKey();
            mDownloader.notifyNativeAdLoaded(mAdMobRequestAnalytics, mCacheKey, false);

            mDownloader.loadAllCreatives(cacheEntry);

            // Releasing the downloader ends this listener's part in the load; from here on only
            // click and impression callbacks do any work.
            mDownloader = null;
        }

        @Override
        public synchronized void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            LH.feed.d("Install ad via admob mediation loaded");

            if (checkIfDownloaderIsReleased("was loaded")) return;

            final AdMobAppInstallAd nativeAd = new AdMobAppInstallAd(nativeAppInstallAd);

            // log all available extra data
            Bundle extras = nativeAppInstallAd.getExtras();
            Set<String> keys = null;
            if (extras != null) {
                keys = extras.keySet();
            }
            if (keys != null) {
                for (String key : keys) {
                    LH.feed.d("Key: " + key + " , value: " + extras.get(key));
                }
            }

            // Unlike the content path, the network keeps the "admob" value set in the constructor.
            Analytics.NativeAdDetails nativeAdDetails = Analytics.NativeAdDetails.builder(mAdMobRequestAnalytics.getNativeAdDetails())
                    .adImpressionsParams(nativeAd.getAdImpresionParams())
                    .build();
            mAdMobRequestAnalytics = Analytics.builder(mAdMobRequestAnalytics).nativeAdDetails(nativeAdDetails).build();

            final NativeAdCacheEntry cacheEntry = new NativeAdCacheEntry(mAdMobRequestAnalytics,
                    mDownloader.mAdUnit.getCacheKey(), nativeAd);

            mDownloader.cacheNativeAdDescription(cacheEntry);

            // notify listeners
            mCacheKey = mDownloader.mAdUnit.getCacheKey();
            mDownloader.notifyNativeAdLoaded(mAdMobRequestAnalytics, mCacheKey, false);

            mDownloader.loadAllCreatives(cacheEntry);

            mDownloader = null;
        }

        @Override
        public synchronized void onAdFailedToLoad(int errorCode) {
            if (checkIfDownloaderIsReleased("load failed")) return;

            // The mError set here is what hasError reports on a later check of the same
            // downloader.
            mDownloader.mError = Utils.getAdMobErrorDescription(errorCode);

            mDownloader.notifyNativeAdRequestFailed(mDownloader.mError, mDownloader.mAdUnit.getCacheKey(), mAdMobRequestAnalytics);
            mDownloader.notifyQueryMediatorFailed(mAdMobRequestAnalytics);

            mDownloader = null;
        }

        @Override
        public void onAdClicked() {
            // Runs without the lock and without the downloader, using whatever analytics the last
            // load callback built.
            LH.feed.d("Click logged: analyticsId=" + mAdMobRequestAnalytics.getCardDetails().getAnalyticsId() +
                    ":adunit=" + mAdMobRequestAnalytics.getNativeAdDetails().getAdUnitId());

            mBus.post(new NativeAdClickedEvent(mAdMobRequestAnalytics, mCacheKey));
        }

        @Override
        public void onAdImpression() {
            LH.feed.d("Impression logged: analyticsId=" + mAdMobRequestAnalytics.getCardDetails().getAnalyticsId() +
                    ":adunit=" + mAdMobRequestAnalytics.getNativeAdDetails().getAdUnitId());

            mBus.post(new NativeAdImpressionEvent(mAdMobRequestAnalytics, mCacheKey));
        }

        private boolean checkIfDownloaderIsReleased(String wasAction) {
            if (mDownloader == null) {
                // wasAction fills the %s, producing for example "Content was loaded for label:id
                // but the downloader was already released".
                LH.feed.w("Content %s for " + mAdNetwork.getLabel() + ":" +
                        mAdNetwork.getId() + " but the downloader was already released", wasAction);

                return true;
            }

            return false;
        }
    }
}
