/*
 * Shows a Facebook native ad inside the shared interstitial layout. configure() looks up the media
 * views, registers which views react to the ad, adds the AdChoices badge, sizes the media
 * container to the cover image and binds the ad to the MediaView before making its wrapper
 * visible. It relies on views and the ad wrapper held by AbstractInterstitialAdView.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.avast.android.feed.R;
import com.avast.android.feed.utils.Utils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.List;

public class FacebookInterstitialAdView extends AbstractInterstitialAdView {

    private MediaView vMedia;

    private ViewGroup vMediaWrap;

    public FacebookInterstitialAdView(Context context) {
        this(context, null);
    }

    public FacebookInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FacebookInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FacebookInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void configure() {
        // The media view has to be looked up before setupClickableViews runs, because vMedia is
        // one of the views registered there and would otherwise be added to the list as null.
        vMedia = (MediaView) findViewById(R.id.feed_fan_media);
        vMediaWrap = (ViewGroup) findViewById(R.id.feed_fan_wrap);

        NativeAd nativeAd = (NativeAd) mNativeAdWrapper.getNativeAdObject();
        setupClickableViews(nativeAd);
        setupAdChoicesView(nativeAd);

        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);

        // The container takes the cover image's own proportions, e.g. a 1200 by 627 cover gives
        // the container a 1200:627 ratio.
        NativeAd.Image image = nativeAd.getAdCoverImage();
        vMediaContainer.setAspectRatioX(image.getWidth());
        vMediaContainer.setAspectRatioY(image.getHeight());

        vMedia.setNativeAd(nativeAd);
        vMediaWrap.setVisibility(View.VISIBLE);
    }

    private void setupAdChoicesView(NativeAd nativeAd) {
        AdChoicesView adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
        vAdBadge.addView(adChoicesView);

        // addView gave the badge FrameLayout parameters, so the cast holds only while vAdBadge is
        // a FrameLayout; the gravity pins the badge to the left in right-to-left layouts and to
        // the right otherwise.
        FrameLayout.LayoutParams adChoicesViewLayoutParams = (FrameLayout.LayoutParams) adChoicesView.getLayoutParams();
        adChoicesViewLayoutParams.gravity = getContext().getResources().getBoolean(R.bool.feed_is_rtl) ?
                Gravity.LEFT : Gravity.RIGHT;
    }


    private void setupClickableViews(NativeAd nativeAd) {
        List<View> clickableViews = Utils.listOf(vActionButton, vYesButton, vPoster, vIcon, vTitleText, vBodyText, vMedia);
        nativeAd.registerViewForInteraction(vAdUnit, clickableViews);

        // Only ACTION_UP is tracked, so a tap counts once rather than on every down or move event;
        // returning false leaves the event for the SDK's own handling.
        nativeAd.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    trackActionCalled();
                }
                return false;
            }
        });
    }

    @Override
    public void destroy() {
        // Only the reference is dropped; the ad object itself is not released here.
        if (vMedia != null) {
            vMedia = null;
        }
    }
}
