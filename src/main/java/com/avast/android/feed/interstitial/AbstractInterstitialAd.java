/*
 * Shared base for interstitial ads: it tracks a status code, holds the optional request and ad
 * listeners, and turns subclass callbacks into listener calls and event-bus events. Subclasses
 * implement load and show, and report progress through notifyAdLoaded, notifyAdFailed,
 * notifyAdShowing and notifyAdClosed, plus the impression and click loggers. Listener callbacks
 * are posted to the UI thread, while bus events are posted directly from the calling thread.
 * Failure and close both end in destroy, which in this class clears the listeners and sets
 * STATUS_DESTROYED.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.FeedModel;
import com.avast.android.feed.FeedModelCache;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.events.InterstitialAdClickedEvent;
import com.avast.android.feed.events.InterstitialAdClosedEvent;
import com.avast.android.feed.events.InterstitialAdFailedEvent;
import com.avast.android.feed.events.InterstitialAdImpressionEvent;
import com.avast.android.feed.events.InterstitialAdLoadedEvent;
import com.avast.android.feed.events.InterstitialAdShownEvent;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractInterstitialAd implements InterstitialAd {

    public static final int INTERSTITIAL_EVENT_ID = 100;

    /**
     * Package-private injected fields, filled through injectSelf at the start of the constructor
     * before anything reads them.
     */
    @Inject
    EventBus mBus;
    @Inject
    FeedConfigProvider mFeedConfigProvider;
    @Inject
    FeedModelCache mFeedModelCache;
    @Inject
    Context mContext;
    @Inject
    NativeAdCache mNativeAdCache;

    private InterstitialRequestListener mRequestListener;
    private InterstitialAdListener mAdListener;
    /**
     * Holds one of the STATUS_ constants from InterstitialAd. It is set to STATUS_NO_AD here, then
     * overwritten by each shown subclass constructor with its status argument.
     */
    private int mStatus;
    private final String mInAppPlacement;
    private Analytics mAnalytics;

    protected AbstractInterstitialAd(@NonNull String inAppPlacement, @NonNull Analytics analytics, @Nullable InterstitialRequestListener requestListener,
                                     @Nullable InterstitialAdListener adListener) {
        // Runs before anything else. Through virtual dispatch, a subclass override of injectSelf
        // runs here, before the subclass's own fields are assigned.
        injectSelf();
        mRequestListener = requestListener;
        mAdListener = adListener;
        mInAppPlacement = inAppPlacement;
        // Copies the given analytics with the in-app placement added to its native ad details, so
        // every event posted later carries the placement.
        mAnalytics = Analytics.builder(analytics)
                .nativeAdDetails(Analytics.NativeAdDetails.builder(analytics.getNativeAdDetails()).inAppPlacement(mInAppPlacement).build()).build();
        setStatus(STATUS_NO_AD);
    }

    protected void injectSelf() {
        FeedComponent feedComponent = ComponentHolder.getFeedComponent();
        // Without a component, construction fails with a RuntimeException instead of leaving the
        // injected fields null.
        if (feedComponent == null) {
            throw new RuntimeException("You forgot to call init()");
        }

        feedComponent.inject(this);
    }

    protected String getInAppPlacement() {
        return mInAppPlacement;
    }

    protected Analytics getAnalytics() {
        return mAnalytics;
    }

    protected void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    /**
     * Read from the runtime config on every call, so a config change takes effect on the next
     * lookup.
     */
    protected String getInterstitialFeedId() {
        return mFeedConfigProvider.getRuntimeConfig().getInterstitialFeedId();
    }

    @VisibleForTesting
    FeedModel getInterstitialFeedModel() {
        // Looks up the cached feed model under the current interstitial feed id.
        return mFeedModelCache.get(getInterstitialFeedId());
    }

    public InterstitialRequestListener getRequestListener() {
        return mRequestListener;
    }

    InterstitialAdListener getAdListener() {
        return mAdListener;
    }

    @Override
    public int getStatus() {
        return mStatus;
    }

    protected void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public abstract boolean show(Context context);

    /**
     * Clears both listeners so later notifications skip them. Callbacks already posted still run,
     * because each notify method captured its listener in a local first.
     */
    @Override
    public void destroy() {
        mRequestListener = null;
        mAdListener = null;
        setStatus(STATUS_DESTROYED);
    }

    @Override
    public boolean isReady() {
        return getStatus() == STATUS_LOADED;
    }

    @Override
    public abstract void load(Context context);

    /**
     * Acts only in STATUS_LOADING, and none of the shown load methods set that status, so the
     * subclass must have been constructed with STATUS_LOADING. A second loaded callback finds
     * STATUS_LOADED and is ignored, so listeners hear of a load at most once.
     */
    protected void notifyAdLoaded() {
        if (getStatus() == STATUS_LOADING) {
            setStatus(STATUS_LOADED);
            if (mRequestListener != null) {
                // Copied to a final local so the posted runnable still reaches the listener even
                // if destroy clears the field before the runnable runs.
                final InterstitialRequestListener listener = mRequestListener;
                Utils.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInterstitialLoaded();
                    }
                });
            }
            // Each event gets its own Analytics built from the current one rather than the shared
            // instance.
            mBus.post(new InterstitialAdLoadedEvent(Analytics.builder(getAnalytics()).build()));
        }
    }

    /**
     * Runs regardless of the current status. For example, from LOADING the status goes to NO_AD,
     * the listener is told on the UI thread, the failure event is posted, and then destroy runs,
     * which in this class ends at STATUS_DESTROYED.
     */
    void notifyAdFailed(final String message) {
        setStatus(STATUS_NO_AD);
        if (mRequestListener != null) {
            final InterstitialRequestListener listener = mRequestListener;
            Utils.postToUIThread(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialFailed(message);
                }
            });
        }
        mBus.post(new InterstitialAdFailedEvent(Analytics.builder(getAnalytics()).build(), message));
        //When not loaded, immediately destroy
        destroy();
    }

    /**
     * The result code is passed unchanged to the listener and the event. The shown subclasses use
     * 0 for a dismiss and 1 for a Facebook click.
     */
    protected void notifyAdClosed(final int result) {
        setStatus(STATUS_CLOSED);
        if (mAdListener != null) {
            final InterstitialAdListener listener = mAdListener;
            if (listener != null) {
                Utils.postToUIThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInterstitialAdClosed(result);
                    }
                });
            }
        }
        mBus.post(new InterstitialAdClosedEvent(Analytics.builder(getAnalytics()).build(), result));
        //When closed, immediately destroy
        destroy();
    }

    protected void onInterstitialClosed(int result) {
    }

    /**
     * Only posts a shown event; no listener method is called for this state.
     */
    protected void notifyAdShowing() {
        setStatus(STATUS_SHOWING);
        mBus.post(new InterstitialAdShownEvent(Analytics.builder(getAnalytics()).build()));
    }

    /**
     * Posts the shared mAnalytics itself, not a copy as the load, fail, show and close events do.
     * The log line needs card details to be present in it.
     */
    void logAndNotifyAdImpression(String adUnit) {
        LH.feed.d("Impression logged: analyticsId=" + mAnalytics.getCardDetails().getAnalyticsId()  + ":adunit=" + adUnit);
        mBus.post(new InterstitialAdImpressionEvent(mAnalytics));
    }

    void logAndNotifyAdClick(String adUnit) {
        LH.feed.d("Click logged: analyticsId=" + mAnalytics.getCardDetails().getAnalyticsId() + ":adunit=" + adUnit);
        mBus.post(new InterstitialAdClickedEvent(mAnalytics));
    }

}
