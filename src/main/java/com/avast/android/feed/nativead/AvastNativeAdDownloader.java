/*
 * Runs a waterfall of native ad networks for one ad unit. A pooled background task tries each
 * configured network in order. For each one, loadFromAdNetwork arms a fresh one-count latch, posts
 * the SDK request to another thread and blocks up to mTimeoutMillis for that network's listener to
 * count the latch down. The MoPub, Facebook and AdMob listeners build per-network Analytics and
 * either cache the ad under the ad unit's cache key, post a loaded event and start creative
 * downloads, or record an error tied to their own latch. The first network that ends without
 * timeout or error stops the waterfall; otherwise mediator-failed and all-networks-failed events
 * are posted on the EventBus.
 */
package com.avast.android.feed.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.R;
import com.avast.android.feed.events.AvastWaterfallErrorEvent;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdErrorEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.utils.async.ThreadPoolTask;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * mCDL and mError are shared between the thread blocked in loadFromAdNetwork and the SDK callback
 * threads; they are replaced together under this instance's lock.
 */
public class AvastNativeAdDownloader extends AbstractAdDownloader {

    /**
     * Latch for the network currently being waited on. Each listener also saves the latch that was
     * current when it was built, and its failure path counts down that saved latch.
     */
    private CountDownLatch mCDL;
    /**
     * Limits the wait for each network separately, not for the whole waterfall. With three
     * networks that all time out at 5000 ms, the waterfall gives up after about 15 seconds.
     */
    private long mTimeoutMillis;

    public AvastNativeAdDownloader(long timeoutMillis) {
        mTimeoutMillis = timeoutMillis;
    }

    @Override
    protected void runAsynchronously() {
        final List<NativeAdNetworkConfig> adNetworks = mAdUnit.getNetworks();
        // An ad unit with no networks returns before any analytics are built or events posted, so
        // no failure event is sent in that case.
        if (adNetworks == null || adNetworks.size() == 0) {
            return;
        }

        // Copies the ad unit's analytics with the mediator set to "avast"; each listener derives
        // its network-specific analytics from this value.
        mAnalytics = Analytics.builder(mAdUnit.getAnalytics()).nativeAdDetails(Analytics.NativeAdDetails.builder().mediator("avast").build()).build();
        notifyMediatorRequested(mAnalytics);

        // The blocking per-network waits run on a pooled thread, so runAsynchronously returns at
        // once.
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // Each network is tried on the background thread one at a time; loadFromAdNetwork
                // clears mError with each new latch, so a failure left by an earlier network cannot
                // mark this one as failed.
                for (NativeAdNetworkConfig adNetwork : adNetworks) {
                    // Stops at the first network that reports success; later networks in the list
                    // are never requested.
                    if (AvastNativeAdDownloader.this.loadFromAdNetwork(adNetwork)) {
                        return;
                    }
                }
                // Reached only when every network timed out, failed, or was skipped for a missing
                // name or id.
                notifyQueryMediatorFailed(mAnalytics);
                notifyAvastWaterfallFailed();
            }
        }.start();
    }

    private boolean hasError() {
        return mError != null;
    }

    /**
     * Returns true only if the latch reached zero within mTimeoutMillis. A timeout and an
     * interrupt both give false, and loadFromAdNetwork treats either one as a timeout.
     */
    private boolean waitForAdNetworkResult() {
        try {
            return mCDL.await(mTimeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Nothing to be done if interrupted, just return false at the end of the loadFromAdNetwork method
        }
        return false;
    }

    /**
     * Success paths call this. Unlike the failure paths, it counts down whatever latch is current
     * at the time of the call rather than a latch saved by the listener.
     */
    private synchronized void finishAdNetworkWaiting() {
        mCDL.countDown();
    }

    /**
     * Records the error only if the caller's latch is still the current one. This way an earlier
     * network's late failure cannot overwrite the result of the network now being waited on.
     */
    private synchronized void setAdNetworkError(CountDownLatch latch, String error) {
        if (latch == mCDL) {
            mError = error;
        }
    }

    @VisibleForTesting
    protected boolean loadFromAdNetwork(final NativeAdNetworkConfig adNetwork) {
        logAdNetworkConfig(adNetwork);

        // A network with an empty name or id counts as a failure; the latch is not touched and no
        // event is posted.
        if (TextUtils.isEmpty(adNetwork.getName()) || TextUtils.isEmpty(adNetwork.getId())) {
            return false;
        }

        // A fresh latch is made for every network, so a late failure from an earlier network
        // counts down its own old latch and cannot fail this wait. A late success has cached its
        // ad under the same key, so it ends this wait as a success.
        synchronized (this) {
            mCDL = new CountDownLatch(1);
            mError = null;
        }
        // The SDK request runs on another thread while this thread blocks on the latch. An
        // exception thrown while building or starting the request is caught and reported as an SDK
        // error instead of ending the waterfall.
        postToBackgroundThread(new Runnable() {

            @Override
            public void run() {
                try {
                    callByProviderName(adNetwork);
                } catch (Throwable e) {
                    reportSdkError(e, adNetwork);
                }
            }
        });

        boolean success = false;
        // Example: if onError arrives before the timeout, the latch reaches zero, so timedOut is
        // false, but hasError is true, so success is false and the loop moves on.
        boolean timedOut = !waitForAdNetworkResult();
        if (timedOut) {
            notifyAdNetworkTimeout();
        }

        success = !timedOut && !hasError();
        return success;
    }

    @VisibleForTesting
    protected void callByProviderName(NativeAdNetworkConfig adNetwork) {
        // Names must match exactly and in lowercase. An unknown name makes no request and nothing
        // counts the latch down, so that network ends by timeout.
        switch (adNetwork.getName()) {
            case "admob":
                loadAdMob(adNetwork);
                break;
            case "fan":
                loadFAN(adNetwork);
                break;
            case "mopub":
                loadMoPub(adNetwork);
                break;
            default:
                break;
        }
    }

    /**
     * Listener for one MoPub request; it saves the downloader's latch at construction so that its
     * failure path acts only on this request's latch.
     */
    private static class MoPubNetworkListener implements MoPubNative.MoPubNativeNetworkListener {

        final NativeAdNetworkConfig mAdNetwork;

        private AvastNativeAdDownloader mDownloader;
        private Analytics mMoPubRequestAnalytics;
        private final CountDownLatch mLatch;

        public MoPubNetworkListener(@NonNull NativeAdNetworkConfig adNetwork, AvastNativeAdDownloader downloader) {
            mAdNetwork = adNetwork;
            mDownloader = downloader;
            mLatch = downloader.mCDL;
            // Extends the mediator analytics with network "mopub", the config label and the MoPub
            // ad unit id.
            Analytics.NativeAdDetails moPubNativeAdDetails = Analytics.NativeAdDetails.builder(mDownloader.mAnalytics.getNativeAdDetails()).network("mopub").label(mAdNetwork.getLabel()).adUnitId(mAdNetwork.getId()).build();
            mMoPubRequestAnalytics = Analytics.builder(mDownloader.mAnalytics).nativeAdDetails(moPubNativeAdDetails).build();
        }

        @Override
        public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {
            BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
            NativeAdCacheEntry cacheEntry;
            // Wraps the ad in MoPubAd according to its concrete type: a Facebook video-enabled ad
            // first, then any other video ad, otherwise a StaticNativeAd.
            if (baseNativeAd instanceof FacebookNative.FacebookVideoEnabledNativeAd) {
                cacheEntry = new NativeAdCacheEntry(mMoPubRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), new MoPubAd((FacebookNative.FacebookVideoEnabledNativeAd) nativeAd.getBaseNativeAd()));
            } else if (baseNativeAd instanceof VideoNativeAd) {
                cacheEntry = new NativeAdCacheEntry(mMoPubRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), new MoPubAd((VideoNativeAd) nativeAd.getBaseNativeAd()));
            } else {
                cacheEntry = new NativeAdCacheEntry(mMoPubRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), new MoPubAd((StaticNativeAd) nativeAd.getBaseNativeAd()));
            }

            // The ad is cached before the loaded event and the creative downloads, both of which
            // use the same cache key.
            mDownloader.cacheNativeAdDescription(cacheEntry);

            mDownloader.notifyNativeAdLoaded(mMoPubRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), false);
            mDownloader.loadAllCreatives(cacheEntry);
            // The wait ends only after caching and notifying, so when loadFromAdNetwork returns
            // true the entry is already cached.
            mDownloader.finishAdNetworkWaiting();
            mDownloader = null;
        }

        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            String error = errorCode.toString();
            mDownloader.setAdNetworkError(mLatch, error);
            mDownloader.notifyNativeAdRequestFailed(error, mDownloader.mAdUnit.getCacheKey(), mMoPubRequestAnalytics);
            mLatch.countDown();
        }
    }

    @VisibleForTesting
    protected void loadMoPub(NativeAdNetworkConfig adNetwork) {
        // Building the listener here captures the mCDL set by loadFromAdNetwork and the mAnalytics
        // set by runAsynchronously.
        final MoPubNative moPubNative =
                new MoPubNative(mContext, adNetwork.getId(),
                        new MoPubNetworkListener(adNetwork, this));

        final RequestParameters requestParameters =
                new RequestParameters.Builder()
                        .desiredAssets(EnumSet.of(
                                RequestParameters.NativeAdAsset.TITLE,
                                RequestParameters.NativeAdAsset.TEXT,
                                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                                RequestParameters.NativeAdAsset.ICON_IMAGE
                        ))
                        .build();

        // MoPubNative needs a registered renderer before makeRequest; MoPubNullNativeAdRenderer
        // fills that slot.
        moPubNative.registerAdRenderer(new MoPubNullNativeAdRenderer());

        moPubNative.makeRequest(requestParameters);
    }

    /**
     * Serves one Facebook native ad. After the load it keeps handling click and impression
     * callbacks, posting them with the analytics and cache key fixed at load time.
     */
    private static class FacebookAdListener implements com.facebook.ads.AdListener, com.facebook.ads.ImpressionListener {

        private final NativeAdNetworkConfig mAdNetwork;
        private final NativeAd mNativeAd;
        private AvastNativeAdDownloader mDownloader;
        private final CountDownLatch mLatch;

        private final EventBus mBus;

        /**
         * Set in onAdLoaded and then used by the later click and impression events.
         */
        private String mCacheKey;
        private Analytics mFANRequestAnalytics;

        FacebookAdListener(@NonNull NativeAdNetworkConfig adNetwork, @NonNull NativeAd nativeAd, AvastNativeAdDownloader downloader) {
            mAdNetwork = adNetwork;
            mNativeAd = nativeAd;
            mDownloader = downloader;
            mLatch = downloader.mCDL;
            // Keeps its own bus reference because mDownloader is cleared after the load, yet click
            // and impression callbacks still need to post events.
            mBus = mDownloader.mBus;

            Analytics.NativeAdDetails FANNativeAdDetails = Analytics.NativeAdDetails.builder(mDownloader.mAnalytics.getNativeAdDetails()).network("facebook").label(mAdNetwork.getLabel()).adUnitId(mAdNetwork.getId()).build();
            mFANRequestAnalytics = Analytics.builder(mDownloader.mAnalytics).nativeAdDetails(FANNativeAdDetails).build();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            String error = adError.getErrorMessage();
            mDownloader.setAdNetworkError(mLatch, error);
            mDownloader.notifyNativeAdRequestFailed(error, mDownloader.mAdUnit.getCacheKey(), mFANRequestAnalytics);
            mLatch.countDown();
            mDownloader = null;
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FacebookAd fbAd = new FacebookAd(mNativeAd);

            // Adds the ad's impression parameters and the ad unit's in-app placement to this
            // listener's analytics; the cached entry and all later events use this enriched copy.
            Analytics.NativeAdDetails FANNativeAdDetails = Analytics.NativeAdDetails.builder(mFANRequestAnalytics.getNativeAdDetails()).adImpressionsParams(fbAd.getAdImpresionParams()).inAppPlacement(mDownloader.mAdUnit.getAnalytics().getNativeAdDetails().getInAppPlacement()).build();
            mFANRequestAnalytics = Analytics.builder(mFANRequestAnalytics).nativeAdDetails(FANNativeAdDetails).build();

            final NativeAdCacheEntry cacheEntry = new NativeAdCacheEntry(mFANRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), fbAd);
            mDownloader.cacheNativeAdDescription(cacheEntry);

            mCacheKey = mDownloader.mAdUnit.getCacheKey();
            mDownloader.notifyNativeAdLoaded(mFANRequestAnalytics, mCacheKey, false);
            mDownloader.loadAllCreatives(cacheEntry);
            mDownloader.finishAdNetworkWaiting();
            mDownloader = null;
        }

        @Override
        public void onAdClicked(Ad ad) {
            LH.feed.d("Click logged: analyticsId=" + mFANRequestAnalytics.getCardDetails().getAnalyticsId() + ":adunit=" + mFANRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdClickedEvent(mFANRequestAnalytics, mCacheKey));
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            LH.feed.d("Impression logged: analyticsId=" + mFANRequestAnalytics.getCardDetails().getAnalyticsId() + ":adunit=" + mFANRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdImpressionEvent(mFANRequestAnalytics, mCacheKey));
        }
    }

    @VisibleForTesting
    protected void loadFAN(@NonNull NativeAdNetworkConfig adNetwork) {
        final NativeAd nativeAd = new NativeAd(mContext, adNetwork.getId());
        FacebookAdListener facebookAdListener = new FacebookAdListener(adNetwork, nativeAd, this);
        nativeAd.setAdListener(facebookAdListener);
        nativeAd.setImpressionListener(facebookAdListener);

        nativeAd.loadAd();
    }

    /**
     * Listener for one AdMob request. The load callbacks are synchronized and check for a released
     * downloader, so only the first load or failure callback takes effect. Fields read by the
     * unsynchronized click and impression callbacks are volatile.
     */
    private static class AdMobAdListener extends AdListener
            implements NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener {

        final NativeAdNetworkConfig mAdNetwork;
        private volatile AvastNativeAdDownloader mDownloader;
        private final CountDownLatch mLatch;

        private final EventBus mBus;
        private volatile String mCacheKey;
        private volatile Analytics mAdMobRequestAnalytics;

        AdMobAdListener(@NonNull NativeAdNetworkConfig adNetwork, AvastNativeAdDownloader downloader) {
            mAdNetwork = adNetwork;
            mDownloader = downloader;
            mLatch = downloader.mCDL;
            mBus = mDownloader.mBus;

            Analytics.NativeAdDetails admobNativeAdDetails = Analytics.NativeAdDetails
                    .builder(mDownloader.mAnalytics.getNativeAdDetails())
                    .network("admob")
                    .label(mAdNetwork.getLabel())
                    .adUnitId(mAdNetwork.getId())
                    .build();
            mAdMobRequestAnalytics = Analytics.builder(mDownloader.mAnalytics).nativeAdDetails(admobNativeAdDetails).build();
        }

        @Override
        public synchronized void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            // Returns early if an earlier callback already finished and cleared mDownloader.
            if (checkIfDownloaderIsReleased("was loaded")) {
                return;
            }

            AdMobAppInstallAd admobAd = new AdMobAppInstallAd(ad);

            // Adds the ad's impression parameters to the request analytics before the ad is
            // cached.
            Analytics.NativeAdDetails admobNativeAdDetails = Analytics.NativeAdDetails.builder(mAdMobRequestAnalytics.getNativeAdDetails()).adImpressionsParams(admobAd.getAdImpresionParams()).build();
            mAdMobRequestAnalytics = Analytics.builder(mAdMobRequestAnalytics).nativeAdDetails(admobNativeAdDetails).build();
            final NativeAdCacheEntry cacheEntry = new NativeAdCacheEntry(mAdMobRequestAnalytics, mDownloader.mAdUnit.getCacheKey(), admobAd);

            mDownloader.cacheNativeAdDescription(cacheEntry);

            mCacheKey = mDownloader.mAdUnit.getCacheKey();
            mDownloader.notifyNativeAdLoaded(mAdMobRequestAnalytics, mCacheKey, false);
            mDownloader.loadAllCreatives(cacheEntry);


            mDownloader.finishAdNetworkWaiting();
            mDownloader = null;
        }

        @Override
        public synchronized void onContentAdLoaded(NativeContentAd ad) {
            if (checkIfDownloaderIsReleased("was loaded")) {
                return;
            }

            // Content ads are not cached; only stop waiting for the network
            mLatch.countDown();

            // No error is recorded on this path, so loadFromAdNetwork treats it as a success and
            // the waterfall stops at this network.
            mCacheKey = mDownloader.mAdUnit.getCacheKey();

            mDownloader = null;
        }

        @Override
        public synchronized void onAdFailedToLoad(int errorCode) {
            if (checkIfDownloaderIsReleased("load failed")) {
                return;
            }

            // Turns the integer AdMob error code into readable text, which is used as the error.
            String error = Utils.getAdMobErrorDescription(errorCode);
            mDownloader.setAdNetworkError(mLatch, error);
            mDownloader.notifyNativeAdRequestFailed(error, mDownloader.mAdUnit.getCacheKey(), mAdMobRequestAnalytics);
            mLatch.countDown();
            mDownloader = null;
        }

        @Override
        public void onAdClicked() {
            LH.feed.d("Click logged: analyticsId=" + mAdMobRequestAnalytics.getCardDetails().getAnalyticsId() + ":adunit=" + mAdMobRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdClickedEvent(mAdMobRequestAnalytics, mCacheKey));
        }

        @Override
        public void onAdImpression() {
            LH.feed.d("Impression logged: analyticsId=" + mAdMobRequestAnalytics.getCardDetails().getAnalyticsId() + ":adunit=" + mAdMobRequestAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdImpressionEvent(mAdMobRequestAnalytics, mCacheKey));
        }

        /**
         * Returns true and logs a warning naming the event and the network once an earlier
         * callback has cleared mDownloader.
         */
        private boolean checkIfDownloaderIsReleased(String what) {
            if (mDownloader == null) {
                LH.feed.w("Content %s for " + mAdNetwork.getLabel() + ":" + mAdNetwork.getId() + " but the downloader was already released", what);
                return true;
            }
            return false;
        }
    }

    /**
     * Maps the ad unit's logo position to an AdChoices corner: 0 means top and any other value
     * means bottom, and right becomes left when feed_is_rtl is true. For example, position 1 in an
     * RTL layout gives ADCHOICES_BOTTOM_LEFT.
     */
    private static int getAdChoiceLogoPlacement(@NonNull AdUnit adUnit, @NonNull Context context) {
        int adChoiceLogoPlacement;
        boolean isRtl = context.getResources().getBoolean(R.bool.feed_is_rtl);

        int position = adUnit.getAdChoiceLogoPosition();
        if (position == 0) {
            adChoiceLogoPlacement = isRtl ? NativeAdOptions.ADCHOICES_TOP_LEFT : NativeAdOptions.ADCHOICES_TOP_RIGHT;
        }
        else {
            adChoiceLogoPlacement = isRtl ? NativeAdOptions.ADCHOICES_BOTTOM_LEFT : NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
        }
        return adChoiceLogoPlacement;
    }

    @VisibleForTesting
    protected void loadAdMob(NativeAdNetworkConfig adNetwork) {

        // The listener is created first so that it captures the current latch and analytics. It
        // serves both as the app-install-ad callback and as the general AdListener for failures,
        // clicks and impressions.
        AdMobAdListener adListener = new AdMobAdListener(adNetwork, this);
        new AdLoader.Builder(mContext, adNetwork.getId())
                .forAppInstallAd(adListener)
                .withAdListener(adListener)
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setImageOrientation(NativeAdOptions.ORIENTATION_LANDSCAPE)
                        .setReturnUrlsForImageAssets(true)
                        .setRequestMultipleImages(false)
                        .setAdChoicesPlacement(getAdChoiceLogoPlacement(mAdUnit, mContext))
                        .setVideoOptions(new VideoOptions.Builder().setCustomControlsRequested(false).setStartMuted(true).build())
                        .build())
                .withCorrelator(mCorrelator)
                .build()
                .loadAd(new AdRequest.Builder()
                        .build());
    }

    /**
     * Notifies that all networks of the Avast waterfall failed to load an ad.
     */
    private void notifyAvastWaterfallFailed() {
        // Uses NativeAdErrorEvent with the mediator-level analytics, whereas per-network failures
        // and timeouts use AvastWaterfallErrorEvent.
        mBus.post(new NativeAdErrorEvent("avast_all_networks_failed", mAdUnit.getCacheKey(), mAnalytics));
    }

    /**
     * Notifies that the current ad network did not answer in time.
     */
    private void notifyAdNetworkTimeout() {
        mBus.post(new AvastWaterfallErrorEvent("avast_timeout", mAdUnit.getCacheKey(), mAnalytics));
    }

    @Override
    protected void notifyNativeAdRequestFailed(@Nullable String message, String cacheKey, Analytics analytics) {
        // Failures of a single network are posted as waterfall errors; a null message becomes an
        // empty string.
        mBus.post(new AvastWaterfallErrorEvent(message == null ? "" : message, cacheKey, analytics));
    }
}
