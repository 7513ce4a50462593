/*
 * Turns a loaded cross-promo card into an interstitial ad. load() copies the card's icon, image,
 * texts, header and action label into a wrapper, stores it in NativeAdCache under this ad's
 * placement and reports loaded. show() starts AvastInterstitialActivity for that same placement
 * and keeps the context weakly. When the interstitial closes with reason 1, the card's action runs
 * with that context, and destroy() drops the context so the action can no longer run.
 */
package com.avast.android.feed.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.AbstractInterstitialAd;
import com.avast.android.feed.interstitial.CardXPromoInterstitial;
import com.avast.android.feed.interstitial.InterstitialAdListener;
import com.avast.android.feed.interstitial.InterstitialRequestListener;
import com.avast.android.feed.interstitial.XPromoAdWrapper;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * This is the last part of processing of an XPromo Interstitial card.
 * <p>
 * It holds an XPromoAdWrapper object and caches it via NativeAdCache.
 */
public class XPromoInterstitialAd extends AbstractInterstitialAd {

    /**
     * Filled by injectSelf() in the constructor; load() needs it.
     */
    @Inject
    NativeAdCache mNativeAdCache;

    private CardXPromoInterstitial mLoadedCardXPromo;
    /**
     * A weak reference lets the activity be collected while this ad object lives on; it is null
     * until show() is called.
     */
    private WeakReference<Context> mContextRef;

    public XPromoInterstitialAd(@NonNull CardXPromoInterstitial loadedCardXPromo,
                                @NonNull String placement,
                                @NonNull Analytics analytics,
                                @Nullable InterstitialRequestListener requestListener,
                                @Nullable InterstitialAdListener callsBackListener,
                                int status) {
        super(placement, analytics, requestListener, callsBackListener);
        setStatus(status);
        mLoadedCardXPromo = loadedCardXPromo;
        // This must run before load() is called, because load() writes to mNativeAdCache.
        injectSelf();

        // Create builder and hack the analytics
        Analytics.NativeAdDetails.Builder newDetails = Analytics.NativeAdDetails
                .builder(getAnalytics().getNativeAdDetails())
                .network("avast_cross_promo")
                .inAppPlacement(placement);
        // Replaces only the network, with "avast_cross_promo", and the in-app placement, with the
        // constructor's; the other native ad details are kept.
        setAnalytics(Analytics
                .builder(getAnalytics())
                .nativeAdDetails(newDetails.build())
                .build());
    }

    @Override
    protected void injectSelf() {
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    public boolean show(Context activityContext) {
        mContextRef = new WeakReference<>(activityContext);
        try {
            // If starting the activity throws, notifyAdShowing() is skipped and false is returned,
            // but the context stays stored.
            AvastInterstitialActivity.start(activityContext, getInAppPlacement(), false);
            notifyAdShowing();
            return true; // reached if no error
        } catch (Exception e) {
            LH.feed.i("AvastInterstitialActivity not shown! " + e.getMessage());
            return false; // exception caught, return a fail
        }
    }

    @Override
    public void load(Context activityContext) {

        // A card without an action gives an empty label "" instead of null in the wrapper.
        CardAction action = mLoadedCardXPromo.mAction;
        XPromoAdWrapper xPromoAdWrapper = new XPromoAdWrapper(mLoadedCardXPromo.mIconRes,
                mLoadedCardXPromo.mImageRes,
                mLoadedCardXPromo.mTitle,
                mLoadedCardXPromo.mText,
                mLoadedCardXPromo.getHeader(),
                action == null ? "" : action.getLabel());

        // The entry is stored under the same placement that show() later passes to
        // AvastInterstitialActivity.
        mNativeAdCache.put(new NativeAdCacheEntry(getAnalytics(), getInAppPlacement(), xPromoAdWrapper));

        // notify loaded through listener
        notifyAdLoaded();
    }

    @Override
    protected void onInterstitialClosed(int closeReason) {
        // close reason 1: dismissed by a click
        if (closeReason == 1 &&
                mLoadedCardXPromo != null &&
                mLoadedCardXPromo.hasAction() &&
                mContextRef != null &&
                mContextRef.get() != null) {
            // Runs only when show() stored a context that is still alive, destroy() has not
            // cleared it, and the card has an action.
            mLoadedCardXPromo.getAction().call(mLoadedCardXPromo, mContextRef.get());
        }
    }

    @Override
    public void destroy() {
        // After this, onInterstitialClosed() finds no context and skips the card's action.
        mContextRef = null;
    }
}
