/*
 * Requests one native ad through the MoPub mediation SDK and turns the result into a cached ad
 * entry. runAsynchronously takes the first network config of the ad unit, builds analytics tagged
 * with the "mopub" mediator and starts a thread-pool task. In that task, loadFromAdNetwork checks
 * the config and posts requestMoPubNativeAd, which creates a MoPubNative with a renderer that
 * draws nothing. The SDK answers through MoPubNetworkListener, which forwards to onAdLoaded or
 * onAdLoadFailed and then destroys the MoPubNative. On success the ad is wrapped according to its
 * network type and cached, and it gets a listener that posts impression and click events on the
 * EventBus.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.utils.async.ThreadPoolTask;
import com.mopub.nativeads.AdMobCustomEventNative;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.FacebookNative;
import com.mopub.nativeads.MoPubStaticNativeAds;
import com.mopub.nativeads.MoPubCustomEventVideoNative;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MoPubNativeAdDownloader extends AbstractAdDownloader {

    /**
     * Assets requested from the network on every request; passed to
     * RequestParameters.desiredAssets in requestMoPubNativeAd.
     */
    private EnumSet<RequestParameters.NativeAdAsset> mAssetsSet = EnumSet.of(
            RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.TEXT,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
            RequestParameters.NativeAdAsset.MAIN_IMAGE,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.STAR_RATING);

    @Override
    protected void runAsynchronously() {
        List<NativeAdNetworkConfig> adNetworks = mAdUnit.getNetworks();
        // Only the first network is used. A null or empty list, or a null first element, ends the
        // call before any analytics are built or any notification is sent.
        if (adNetworks == null || adNetworks.size() == 0 || adNetworks.get(0) == null) {
            return;
        }

        final NativeAdNetworkConfig nativeAdNetworkConfig = adNetworks.get(0);

        // mAnalytics is replaced here so that every later notify call, and the cache entry built
        // in onAdLoaded, carry this network's ad unit id and label.
        mAnalytics = Analytics.builder(mAdUnit.getAnalytics())
                .nativeAdDetails(Analytics.NativeAdDetails.builder()
                        .adUnitId(nativeAdNetworkConfig.getId())
                        .label(nativeAdNetworkConfig.getLabel())
                        .mediator("mopub")
                        .build())
                .build();

        notifyMediatorRequested(mAnalytics);

        // loadFromAdNetwork runs on a thread-pool thread, and it hands the SDK request on again
        // through postToBackgroundThread.
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // Clears any error left by an earlier load before the new attempt, since hasError
                // reads this field.
                mError = null;
                loadFromAdNetwork(nativeAdNetworkConfig);
            }
        }.start();
    }

    /**
     * @return true if some error has occurred during attempt to load ad by {@link #loadFromAdNetwork(NativeAdNetworkConfig)}
     */
    private boolean hasError() {
        return mError != null;
    }

    @VisibleForTesting
    protected boolean loadFromAdNetwork(final NativeAdNetworkConfig adNetworkConfig) {
        logAdNetworkConfig(adNetworkConfig);

        // Only configs named exactly "mopub" with a non-empty id are accepted; for any other
        // config the method returns false without posting a request.
        if (TextUtils.isEmpty(adNetworkConfig.getName())
                || TextUtils.isEmpty(adNetworkConfig.getId())
                || !adNetworkConfig.getName().equals("mopub")) {
            return false;
        }

        postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from setting up or starting the SDK request, not only exceptions,
                // is caught and passed to reportSdkError along with this config.
                try {
                    requestMoPubNativeAd(adNetworkConfig);
                } catch (Throwable throwable) {
                    reportSdkError(throwable, adNetworkConfig);
                }
            }
        });

        return !hasError();
    }

    @VisibleForTesting
    protected void requestMoPubNativeAd(NativeAdNetworkConfig config) {

        // The listener needs the MoPubNative so it can destroy it later, but the MoPubNative takes
        // the listener in its constructor, so the link is made with a setter after construction.
        final MoPubNetworkListener listener = new MoPubNetworkListener(this);
        final MoPubNative moPubNative = new MoPubNative(mContext, config.getId(), listener);
        listener.setNative(moPubNative);

        Map<String, Object> localExtras = new HashMap<>();
        // The placement extra is 1 when the feed_is_rtl resource is false and 0 when it is true;
        // the orientation extra is always 2.
        final boolean displayAdChoicesOnRight = !mContext.getResources().getBoolean(R.bool.feed_is_rtl);
        localExtras.put("ad_choices_placement", displayAdChoicesOnRight ? 1 : 0);
        localExtras.put("orientation_preference", 2);
        moPubNative.setLocalExtras(localExtras);

        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(mAssetsSet)
                .build();

        // A renderer is registered before makeRequest. MoPubNullNativeAdRenderer supports the same
        // ad classes that createNativeAdWrapper can wrap.
        moPubNative.registerAdRenderer(new MoPubNullNativeAdRenderer());

        moPubNative.makeRequest(requestParameters);
    }

    /**
     * The class is static, so it reaches the downloader only through mDownloader, which cleanup
     * clears after the first callback.
     */
    private static class MoPubNetworkListener implements MoPubNative.MoPubNativeNetworkListener {

        private MoPubNativeAdDownloader mDownloader;
        private MoPubNative mNative;

        MoPubNetworkListener(MoPubNativeAdDownloader downloader) {
            mDownloader = downloader;
        }

        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            // mDownloader is null once cleanup has run, so any callback after the first reaches no
            // downloader.
            if (mDownloader != null) {
                mDownloader.onAdLoaded(nativeAd);
            }
            cleanup();
        }

        @Override
        public void onNativeFail(NativeErrorCode nativeErrorCode) {
            if (mDownloader != null) {
                mDownloader.onAdLoadFailed(nativeErrorCode);
            }
            cleanup();
        }

        public void setNative(MoPubNative moPubNative) {
            mNative = moPubNative;
        }

        /**
         * Runs after either callback. It drops the downloader and destroys the MoPubNative; the
         * null checks make repeated calls do nothing.
         */
        private void cleanup() {
            mDownloader = null;
            if (mNative != null) {
                mNative.destroy();
                mNative = null;
            }
        }
    }

    private void onAdLoaded(NativeAd nativeAd) {
        NativeAdWrapper adWrapper = createNativeAdWrapper(nativeAd);

        // When no wrapper matches the ad's class, the request is reported as failed under the ad
        // unit's cache key, and nothing is cached.
        if (adWrapper == null) {
            notifyNativeAdRequestFailed("No ad wrapper found", mAdUnit.getCacheKey(), mAnalytics);
            return;
        }

        // The entry gets its own copy of the analytics. After caching, mAnalytics is read back
        // from the entry, so the event listener and the loaded notification use what the entry
        // holds after cacheNativeAdDescription.
        final NativeAdCacheEntry nativeAdEntry = new NativeAdCacheEntry(Analytics.builder(mAnalytics).build(), mAdUnit.getCacheKey(), adWrapper);
        cacheNativeAdDescription(nativeAdEntry);
        mAnalytics = nativeAdEntry.getAnalytics();

        // The listener gets a fixed analytics snapshot and the cache key, so impression and click
        // events refer to this cache entry.
        nativeAd.setMoPubNativeEventListener(new MoPubNativeEventListener(mBus, mAnalytics, mAdUnit.getCacheKey()));
        notifyNativeAdLoaded(mAnalytics, mAdUnit.getCacheKey(), false);
        // Creatives are loaded only after the loaded notification has been sent.
        loadAllCreatives(nativeAdEntry);
    }

    private void onAdLoadFailed(NativeErrorCode errorCode) {
        // The error code's string form is stored in mError, which makes hasError return true. Both
        // the request failure and the mediator failure are then notified.
        mError = errorCode.toString();
        notifyNativeAdRequestFailed(mError, mAdUnit.getCacheKey(), mAnalytics);
        notifyQueryMediatorFailed(mAnalytics);
    }

    @Nullable
    private static NativeAdWrapper createNativeAdWrapper(NativeAd nativeAd) {
        BaseNativeAd cachedNativeAd = nativeAd.getBaseNativeAd();
        NativeAdWrapper adWrapper = null;

        if (cachedNativeAd instanceof StaticNativeAd) {
            // In this branch the ad is a StaticNativeAd. The Facebook class is tested first, then
            // the MoPub static class, then the AdMob class.
            if (cachedNativeAd instanceof FacebookNative.FacebookStaticNativeAd) {
                FacebookNative.FacebookStaticNativeAd fbNativeAd = (FacebookNative.FacebookStaticNativeAd) cachedNativeAd;
                adWrapper = new FacebookAd(fbNativeAd.getNativeAd());
            } else if (MoPubStaticNativeAds.CLASS.isInstance(cachedNativeAd)) {
                adWrapper = new MoPubAd((StaticNativeAd) cachedNativeAd);
            } else if (cachedNativeAd instanceof AdMobCustomEventNative.GooglePlayServicesNativeAd) {
                AdMobCustomEventNative.GooglePlayServicesNativeAd admobNativeAd = (AdMobCustomEventNative.GooglePlayServicesNativeAd) cachedNativeAd;
                if (admobNativeAd.isNativeAppInstallAd()) {
                    adWrapper = new AdMobAppInstallAd(admobNativeAd.getAppInstallAd(), admobNativeAd);
                } else if (admobNativeAd.isNativeContentAd()) {
                    adWrapper = new AdMobContentAd(admobNativeAd.getContentAd(), admobNativeAd);
                }
            }
        } else {
            // For non-static ads, Facebook video-enabled ads are wrapped the same way as static
            // Facebook ads. Other VideoNativeAd types are logged, and they are wrapped only if
            // they are MoPub video ads.
            if (cachedNativeAd instanceof FacebookNative.FacebookVideoEnabledNativeAd) {
                FacebookNative.FacebookVideoEnabledNativeAd fbNativeAd = (FacebookNative.FacebookVideoEnabledNativeAd) cachedNativeAd;
                adWrapper = new FacebookAd(fbNativeAd.getNativeAd());
            } else if (cachedNativeAd instanceof VideoNativeAd) {
                LH.feed.d("Received video native ad");
                if (cachedNativeAd instanceof MoPubCustomEventVideoNative.MoPubVideoNativeAd) {
                    adWrapper = new MoPubAd((VideoNativeAd) cachedNativeAd);
                }
            }
        }
        return adWrapper;
    }

    /**
     * Attached to the loaded NativeAd. On each impression or click it logs the analytics id and ad
     * unit id, then posts an event carrying the stored analytics and cache key.
     */
    private static class MoPubNativeEventListener implements NativeAd.MoPubNativeEventListener {

        private final EventBus mBus;
        private final Analytics mAnalytics;
        private final String mCacheKey;

        MoPubNativeEventListener(EventBus bus, Analytics analytics, String cacheKey) {
            mBus = bus;
            mAnalytics = analytics;
            mCacheKey = cacheKey;
        }

        @Override
        public void onImpression(View view) {
            LH.feed.d("Impression logged: analyticsId=" + mAnalytics.getCardDetails().getAnalyticsId()
                    + ":adunit=" + mAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdImpressionEvent(mAnalytics, mCacheKey));
        }

        @Override
        public void onClick(View view) {
            LH.feed.d("Click logged: analyticsId=" + mAnalytics.getCardDetails().getAnalyticsId()
                    + ":adunit=" + mAnalytics.getNativeAdDetails().getAdUnitId());
            mBus.post(new NativeAdClickedEvent(mAnalytics, mCacheKey));
        }
    }
}
