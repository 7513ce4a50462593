/*
 * Interstitial card for AdMob native ads. configure attaches the wrapped AdMob native ad object to
 * the NativeAdView, registers click tracking on the content views and hands those views to the ad
 * wrapper. It then shows the video MediaView when the ad's VideoController reports video content,
 * and the static poster otherwise. destroy releases the NativeAdView when the card is torn down.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.List;

public class AdMobInterstitialAdView extends AbstractInterstitialAdView {

    /**
     * Found in configure rather than bindViews, since only the AdMob layouts contain these views.
     */
    private NativeAdView vNativeAdView;
    private MediaView vMedia;

    public AdMobInterstitialAdView(Context context) {
        this(context, null);
    }

    public AdMobInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdMobInterstitialAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public AdMobInterstitialAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void configure() {
        vNativeAdView = findViewById(R.id.feed_native_ad_view);
        vMedia = findViewById(R.id.feed_admob_media);

        // The cast requires the wrapper to be an AdMobAd; the activity picks the AdMob layouts
        // only for AdMobAd wrappers.
        AdMobAd ad = (AdMobAd) mNativeAdWrapper;

        NativeAd nativeAdObject = (NativeAd) ad.getNativeAdObject();
        // Without a native ad object, nothing is registered and no media layout is set up, so the
        // card shows only what updateViews fills in.
        if (nativeAdObject == null) {
            return;
        }

        vNativeAdView.setNativeAd(nativeAdObject);

        setupClickableViews(ad);

        // In the two-button variant the yes button is registered as the call-to-action view,
        // otherwise the action button is.
        ad.registerNativeAdViewWidgets(vNativeAdView, mTwoButtonVariant ? vYesButton : vActionButton, vTitleText, vBodyText, vPoster, vIcon, vMedia);

        VideoController vc = getVideoController(ad);
        if (vc != null && vc.hasVideoContent()) {
            setupVideoMediaLayout(vc);
        } else {
            setupStaticMediaLayout(ad);
            loadStaticMedia();
        }
    }

    /**
     * Casts the native ad object to the app-install or the content ad type according to the
     * wrapper's flag, and returns null when that object is absent.
     */
    private VideoController getVideoController(@NonNull AdMobAd ad) {
        if (ad.isInstallAppAdd()) {
            NativeAppInstallAd appInstallAd = (NativeAppInstallAd) ad.getNativeAdObject();
            return appInstallAd != null ? appInstallAd.getVideoController() : null;
        } else {
            NativeContentAd contentAd = (NativeContentAd) ad.getNativeAdObject();
            return contentAd != null ? contentAd.getVideoController() : null;
        }
    }

    /**
     * All seven views share one listener, so a click on any of them runs trackActionCalled.
     */
    private void setupClickableViews(@NonNull AdMobAd ad) {
        List<View> viewList = Utils.listOf(vActionButton, vYesButton, vPoster, vIcon, vTitleText, vBodyText, vMedia);

        NativeAdWrapper.OnClickListener onClickListener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                trackActionCalled();
            }
        };

        for (View clickableView : viewList) {
            CardNativeAdDecorator.registerViewsOnClickListeners(ad, onClickListener, clickableView);
        }
    }

    /**
     * Sizes the container from the large image's width and height, for example 1200 by 628, so its
     * ratio matches the poster.
     */
    private void setupStaticMediaLayout(@NonNull AdMobAd ad) {
        vMediaContainer.setAspectRatioX(ad.getLargeImageWidth());
        vMediaContainer.setAspectRatioY(ad.getLargeImageHeight());

        vPoster.setVisibility(VISIBLE);
    }

    private void setupVideoMediaLayout(@NonNull VideoController vc) {
        // When the video ends, the container gets the poster background color, the same as after a
        // static image loads.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                vMediaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.feed_poster_bg));
            }
        });

        // The float ratio is scaled to integers for the container: a ratio of 1.7778 gives X =
        // 1777 (the int cast truncates 1777.8) and Y = 1000.
        float scaleFactor = 1000f;
        float aspectRatio = vc.getAspectRatio() * scaleFactor;

        vMediaContainer.setAspectRatioX((int) aspectRatio);
        vMediaContainer.setAspectRatioY((int) scaleFactor);

        vMedia.setVisibility(VISIBLE);

        // Requests a new layout pass so the changed aspect ratio takes effect.
        vMediaContainer.requestLayout();
    }


    /**
     * A NullPointerException, for example when configure never found the native ad view, is logged
     * as a warning instead of propagating.
     */
    @Override
    public void destroy() {
        try {
            vNativeAdView.destroy();
        } catch (NullPointerException e) {
            LH.w(e, "AdMob.destroy() has failed!");
        }
    }
}
