/*
 * Shows a MoPub native ad, either a static image or a video, inside the shared interstitial
 * layout. configure() wires clicks on each ad view, builds the privacy icon, picks the aspect
 * ratio and the visible media view from the ad type, and then records an impression. updateViews()
 * later fills the chosen media view, loading the static image or preparing and rendering the video
 * into the same MediaLayout. Both methods cast mNativeAdWrapper to MoPubAd, so this view must only
 * be given MoPub ads.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.utils.Utils;
import com.avast.android.utils.android.UIUtils;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.VideoNativeAd;

import java.util.List;

public class MoPubInterstitialAdView extends AbstractInterstitialAdView {

    private MediaLayout vMediaLayout;

    public MoPubInterstitialAdView(Context context) {
        this(context, null);
    }

    public MoPubInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoPubInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoPubInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void configure() {
        // Looked up first because vMediaLayout is in the clickable list built by
        // setupClickableViews.
        vMediaLayout = (MediaLayout) findViewById(R.id.feed_mopub_media);

        MoPubAd mMoPubAd = (MoPubAd) mNativeAdWrapper;

        setupClickableViews(mMoPubAd);
        setupAdChoice(mMoPubAd);

        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);

        // Static is checked before video; an ad that is neither keeps both media views hidden and
        // the container's existing ratio.
        if (mMoPubAd.isStaticNative()) {
            setupStaticMediaLayout();
        } else if (mMoPubAd.isVideo()) {
            setupVideoMediaLayout();
        }

        // The impression is recorded once per configure() call, after all views are wired.
        mMoPubAd.doImpression();
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        MoPubAd mopubAd = (MoPubAd) mNativeAdWrapper;

        // Uses the same order of type checks as configure(), so the media view filled here is the
        // one made visible there.
        if (mopubAd.isStaticNative()) {
            loadStaticMedia();
        } else if (mopubAd.isVideo()) {
            showMoPubVideo((VideoNativeAd) mopubAd.getNativeAdObject());
        }
    }

    private void setupClickableViews(MoPubAd moPubAd) {
        List<View> clickableViews = Utils.listOf(vActionButton, vYesButton, vPoster, vIcon, vTitleText, vBodyText, vMediaLayout);
        // A single listener is shared by every clickable view, and each click is reported through
        // trackActionCalled().
        NativeAdWrapper.OnClickListener clickListener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                trackActionCalled();
            }
        };
        for (View view : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(moPubAd, clickListener, view);
        }
    }

    private void setupAdChoice(MoPubAd moPubAd) {
        ImageView imageView = new ImageView(getContext());
        vAdBadge.addView(imageView);
        // addView gave the image FrameLayout parameters; the icon is then sized to a 40 by 40 dp
        // square.
        FrameLayout.LayoutParams adChoiceLogoLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        adChoiceLogoLayoutParams.width = UIUtils.getPxFromDpi(getContext(), 40);
        adChoiceLogoLayoutParams.height = UIUtils.getPxFromDpi(getContext(), 40);
        boolean isRTL = getContext().getResources().getBoolean(R.bool.feed_is_rtl);
        // A 20 dp padding on the start side and the bottom leaves a 20 by 20 dp drawn icon in the
        // top outer corner of the 40 dp touch area: left-to-right gives left 20, right 0;
        // right-to-left gives left 0, right 20.
        imageView.setPadding(isRTL ? 0 : UIUtils.getPxFromDpi(getContext(), 20), 0,
                isRTL ? UIUtils.getPxFromDpi(getContext(), 20) : 0,
                UIUtils.getPxFromDpi(getContext(), 20));
        adChoiceLogoLayoutParams.gravity = getContext().getResources().getBoolean(R.bool.feed_is_rtl) ?
                Gravity.LEFT : Gravity.RIGHT;
        NativeRendererHelper.addPrivacyInformationIcon(imageView, moPubAd.getAdChoicesUrl(), moPubAd.getAdChoicesClickUrl());
    }

    private void showMoPubVideo(VideoNativeAd videoNativeAd) {
        // The ad is prepared against the root view before it is rendered into the MediaLayout.
        videoNativeAd.prepare(vMediaLayout.getRootView());
        videoNativeAd.render(vMediaLayout);
    }

    private void setupStaticMediaLayout() {
        // Static images get a fixed 1200:627 ratio, about 1.91 to 1, regardless of the real image
        // size.
        vMediaContainer.setAspectRatioX(1200);
        vMediaContainer.setAspectRatioY(627);
        vPoster.setVisibility(View.VISIBLE);
    }

    private void setupVideoMediaLayout() {
        // Video gets a fixed 16:9 ratio.
        vMediaContainer.setAspectRatioX(16);
        vMediaContainer.setAspectRatioY(9);
        vMediaLayout.setVisibility(View.VISIBLE);
    }
}
