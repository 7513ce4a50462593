/*
 * Base for network-specific native ad downloaders: it keeps the ad unit, correlator and analytics
 * for one request, owns a dedicated background HandlerThread and turns outcomes into EventBus
 * events. loadAd() stores its inputs, starts the thread, builds a Handler on its looper and then
 * calls the subclass's runAsynchronously(), which may use postToBackgroundThread(). The notify and
 * logging helpers post loaded, failed, clicked, impression and mediator events, and
 * loadAllCreatives() resolves an entry's images on a thread pool. Dependencies are injected in the
 * constructor, so they are set before any subclass constructor body runs.
 */
package com.avast.android.feed.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.events.NativeAdClickedEvent;
import com.avast.android.feed.events.NativeAdCreativeErrorEvent;
import com.avast.android.feed.events.NativeAdErrorEvent;
import com.avast.android.feed.events.NativeAdImpressionEvent;
import com.avast.android.feed.events.NativeAdLoadedEvent;
import com.avast.android.feed.events.QueryMediatorEvent;
import com.avast.android.feed.events.QueryMediatorFailedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.utils.async.ThreadPoolTask;
import com.google.android.gms.ads.Correlator;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

public abstract class AbstractAdDownloader implements NativeAdDownloader {

    protected AdUnit mAdUnit;

    /**
     * Never assigned here; subclasses must set it before calling logAdNetworkConfig or
     * reportSdkError with a network config, as both dereference it.
     */
    protected Analytics mAnalytics;

    @Inject
    protected Context mContext;

    protected Correlator mCorrelator;

    /**
     * Created in the constructor but started only in loadAd; a HandlerThread can be started once,
     * so loadAd must be called at most once per instance.
     */
    @VisibleForTesting
    HandlerThread mHandlerThread;

    /**
     * Null until loadAd runs, so postToBackgroundThread must not be called earlier.
     */
    private Handler mBackgroundThreadHandler;

    @Inject
    protected NativeAdCache mNativeAdCache;

    @Inject
    protected ReflectingResourceResolver mReflectingResourceResolver;

    @Inject
    protected EventBus mBus;

    protected String mError;

    public AbstractAdDownloader() {
        mHandlerThread = new HandlerThread("AdThread");
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    public void loadAd(@NonNull AdUnit adUnit, @NonNull Correlator correlator) {
        mAdUnit = adUnit;
        mCorrelator = correlator;

        // getLooper() blocks until the started thread has prepared its looper, so the Handler is
        // always bound to a live looper.
        mHandlerThread.start();
        mBackgroundThreadHandler = new Handler(mHandlerThread.getLooper());

        // Called only after the handler exists, so subclasses can post to the background thread
        // right away.
        runAsynchronously();
    }

    protected abstract void runAsynchronously();

    protected void postToBackgroundThread(@NonNull Runnable runnable) {
        mBackgroundThreadHandler.post(runnable);
    }

    protected void notifyNativeAdLoaded(@NonNull Analytics analytics, String cacheKey, boolean fanUnitAd) {
        mBus.post(new NativeAdLoadedEvent(
                analytics,
                cacheKey,
                fanUnitAd
        ));
    }

    protected void notifyMediatorRequested(@NonNull Analytics analytics) {
        mBus.post(new QueryMediatorEvent(
                analytics
        ));
    }

    protected void notifyNativeAdRequestFailed(@Nullable String error, String cacheKey, Analytics analytics) {
        // A null error is sent as an empty string.
        mBus.post(new NativeAdErrorEvent(error == null ? "" : error, cacheKey, analytics));
    }

    protected void notifyQueryMediatorFailed(@NonNull Analytics analytics) {
        mBus.post(new QueryMediatorFailedEvent(analytics));
    }

    protected void logAndNotifyAdClick(@NonNull Analytics analytics, String cacheKey) {
        LH.feed.d("Click logged: analyticsId=" + analytics.getCardDetails().getAnalyticsId()
                + ":adunit=" + analytics.getNativeAdDetails().getAdUnitId());
        mBus.post(new NativeAdClickedEvent(analytics, cacheKey));
    }

    protected void logAndNotifyAdImpression(@NonNull Analytics analytics, String cacheKey) {
        LH.feed.d("Impression logged: analyticsId=" + analytics.getCardDetails().getAnalyticsId()
                + ":adunit=" + analytics.getNativeAdDetails().getAdUnitId());
        mBus.post(new NativeAdImpressionEvent(analytics, cacheKey));
    }

    protected void cacheNativeAdDescription(@NonNull NativeAdCacheEntry entry) {
        mNativeAdCache.put(entry);
    }

    protected void loadAllCreatives(@NonNull final NativeAdCacheEntry entry) {
        ThreadPoolTask task = new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // The callback is set on the shared resolver before load() starts, so no creative
                // result arrives without a listener.
                mReflectingResourceResolver.setCreativesCallback(new ReflectingResourceResolver.CreativesCallback() {
                    @Override
                    public void onSuccess(String creativeUrl, Card card) {
                        // Only the large image's success reports the ad as loaded; other creatives
                        // succeed silently unless the ad has no large image URL, in which case
                        // each success, such as an icon, posts "Large image is missing" with that
                        // icon's URL.
                        if (creativeUrl.equals(entry.getNativeAdWrapper().getLargeImageUrl())) {
                            notifyNativeAdLoaded(entry.getAnalytics(), mAdUnit.getCacheKey(), true);
                        } else if (TextUtils.isEmpty(entry.getNativeAdWrapper().getLargeImageUrl())) {
                            mBus.post(new NativeAdCreativeErrorEvent(
                                    "Large image is missing " + creativeUrl, mAdUnit.getCacheKey(), entry.getAnalytics()));
                        }
                    }

                    @Override
                    public void onError(String creativeUrl, Card card) {
                        // Each failing creative posts its own error, so one entry can produce
                        // several error events.
                        mBus.post(new NativeAdCreativeErrorEvent(
                                "Missing resource: " + creativeUrl, mAdUnit.getCacheKey(), entry.getAnalytics()));
                    }
                });

                entry.getNativeAdWrapper().load(mReflectingResourceResolver, null, null);
            }
        };
        task.start();
    }

    protected void logAdNetworkConfig(NativeAdNetworkConfig networkConfig) {
        LH.feed.d("Request to load native ad via feedco mediation: \n" + "{\n" +
                " cache id: " + mAdUnit.getCacheKey() + "\n" +
                " network: " + networkConfig.getName() + "\n" +
                " adunit id: " + networkConfig.getId() + "\n" +
                " label: " + networkConfig.getLabel() + "\n" +
                " analytics card id: " + mAnalytics.getCardDetails().getAnalyticsId() + "\n" +
                " session id: " + mAnalytics.getSessionDetails().getSessionId() + "\n" +
                " tags: " + mAnalytics.getSessionDetails().getTags() + "\n" + "}");
    }


    protected void reportSdkError(@NonNull Throwable throwable, @NonNull NativeAdNetworkConfig networkConfig) {
        // Copies the current analytics but overrides network, label and ad unit id with the
        // mediation config, so the failure is attributed to that network.
        Analytics.NativeAdDetails mediationNativeAdDetails = Analytics.NativeAdDetails.builder(mAnalytics.getNativeAdDetails())
                .network(networkConfig.getName())
                .label(networkConfig.getLabel())
                .adUnitId(networkConfig.getId())
                .build();

        Analytics analytics = Analytics.builder(mAnalytics).nativeAdDetails(mediationNativeAdDetails).build();

        reportSdkError(throwable, analytics);
    }

    protected void reportSdkError(@NonNull Throwable throwable, @NonNull Analytics analytics) {
        // Kept in mError as well as posted, prefixed with "SDK error: ".
        mError = "SDK error: " + throwable.getMessage();

        LH.feed.e(mError, throwable);

        // An error raised before loadAd has no ad unit, so an empty cache key is sent instead.
        notifyNativeAdRequestFailed(mError, mAdUnit == null ? "" : mAdUnit.getCacheKey(), analytics);
    }
}
