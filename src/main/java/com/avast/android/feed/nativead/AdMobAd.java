/*
 * Base for AdMob native ad wrappers: it declares how subclasses bind widgets to an AdMob ad view
 * and forwards clicks and impressions to an optional GooglePlayServicesNativeAd from MoPub's AdMob
 * custom event. Clicks are only detected on AdMobView containers, through their touch-up callback.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.cards.view.admobwrap.AdMobView;
import com.avast.android.feed.cards.view.admobwrap.OnTouchUpListener;
import com.google.android.gms.ads.formats.MediaView;
import com.mopub.nativeads.AdMobCustomEventNative;

public abstract class AdMobAd extends DefaultNativeAdAdapter {

    /**
     * Null when the one-argument constructor is used; then clicks reach only the listener and
     * doImpression() does nothing.
     */
    @Nullable
    private AdMobCustomEventNative.GooglePlayServicesNativeAd mAdmobNativeAd;


    public AdMobAd(Object nativeAd) {
        super(nativeAd);
    }

    public AdMobAd(Object nativeAd, @Nullable AdMobCustomEventNative.GooglePlayServicesNativeAd admobNativeAd) {
        super(nativeAd);
        mAdmobNativeAd = admobNativeAd;
    }

    @Nullable
    public abstract com.google.android.gms.ads.formats.NativeAdView registerNativeAdViewWidgets(@NonNull com.google.android.gms.ads.formats.NativeAdView view,
                                                                                                @Nullable Button call_to_action,
                                                                                                @Nullable TextView title,
                                                                                                @Nullable TextView body,
                                                                                                @Nullable ImageView media,
                                                                                                @Nullable ImageView icon,
                                                                                                @Nullable MediaView video
    );

    @Override
    public void setOnClickListener(@NonNull final OnClickListener listener, @NonNull final View nativeAdView) {
        // Any view that is not an AdMobView gets no listener at all.
        if (nativeAdView instanceof AdMobView) {
            ((AdMobView) nativeAdView).setOnTouchUpListener(new OnTouchUpListener() {
                @Override
                public void onTouchUp() {
                    // The feed listener is told first, then the AdMob object handles the click on
                    // the same view.
                    if (null != listener) {
                        listener.onViewClicked(nativeAdView);
                    }
                    if (null != mAdmobNativeAd) {
                        mAdmobNativeAd.handleClick(nativeAdView);
                    }
                }
            });
        }
    }

    /**
     * Tells callers whether the wrapped ad is an app-install ad rather than a content ad.
     */
    public abstract boolean isInstallAppAdd();


    @Override
    public void doImpression() {
        if (null != mAdmobNativeAd) {
            mAdmobNativeAd.recordImpression(null);
        }
    }
}
