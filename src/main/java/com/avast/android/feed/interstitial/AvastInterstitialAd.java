/*
 * Interstitial ad served from the library's own native ad cache and shown in
 * AvastInterstitialActivity. The constructor tags the ad unit with the in-app placement and uses
 * that placement as its cache key. load asks NativeAdCache to load that unit, and show starts the
 * activity for the same placement.
 */
package com.avast.android.feed.interstitial;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;

import javax.inject.Inject;

public class AvastInterstitialAd extends AbstractInterstitialAd {

    /**
     * Redeclares two base-class injected fields under the same names. Code in this class reads
     * these copies, which its own members injector sets separately.
     */
    @Inject
    FeedConfigProvider mFeedConfigProvider;
    @Inject
    NativeAdCache mNativeAdCache;
    private final AdUnit mAdUnit;

    public AvastInterstitialAd(@NonNull String inAppPlacement, @NonNull Analytics analytics, @NonNull AdUnit adUnit,
                               @Nullable InterstitialRequestListener requestListener, @Nullable InterstitialAdListener adListener, int status) {
        super(inAppPlacement, analytics, requestListener, adListener);
        setStatus(status);
        mAdUnit = adUnit;
        mAdUnit.setAnalytics(Analytics.builder(adUnit.getAnalytics())
                .nativeAdDetails(Analytics.NativeAdDetails.builder(adUnit.getAnalytics().getNativeAdDetails())
                        .inAppPlacement(inAppPlacement).build()).build());
        // The in-app placement doubles as the ad unit's cache key.
        mAdUnit.setCacheKey(inAppPlacement);
        setAnalytics(Analytics.builder(getAnalytics())
                .nativeAdDetails(
                        Analytics.NativeAdDetails.builder(getAnalytics().getNativeAdDetails()).mediator("avast")
                                .build()).build());
        // The base constructor has already run this override once through virtual dispatch; this
        // second call repeats the injection after the fields above are set.
        injectSelf();
    }

    @Override
    protected void injectSelf() {
        // Injects through the component for this subclass, which fills both the base fields and
        // this class's own.
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    public void load(final Context context) {
        // Loads the native ad into the cache
        mNativeAdCache.loadAd(mAdUnit);
    }

    @Override
    public boolean show(final Context context) {
        // Any exception from starting the activity is logged and turned into false.
        // notifyAdShowing runs only after start returns.
        try {
            AvastInterstitialActivity.start(context, getInAppPlacement(), false);
            notifyAdShowing();
            return true;
        } catch (Exception e) {
            LH.feed.i("AvastInterstitialActivity not shown! " + e.getMessage());
        }
        return false;
    }

    /**
     * Empty, so calls from notifyAdFailed and notifyAdClosed leave the listeners and status
     * unchanged for this class.
     */
    @Override
    public void destroy() {
    }
}
