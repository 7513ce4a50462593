/*
 * Overlay variant for Facebook Audience Network native ads. When the product asks for a media
 * view, loadImage shows the SDK MediaView instead of the plain image. After the next layout pass
 * it sizes that view to the container width, keeping the cover image's aspect ratio. Otherwise the
 * base image loading runs. defineClickableArea then registers the whole ad unit with the ad and
 * tracks clicks on it, and decorateAdNetworkIcon adds an AdChoices view to the stripe.
 */
package com.avast.android.feed.cards.promo;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.avast.android.feed.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class FacebookOverlayView extends AbstractAdOverlayView {

    private MediaView vMediaView;

    private AdChoicesView vAdChoicesView;

    private LinearLayout vAdUnit;

    private LinearLayout vOverlayStripe;

    private FrameLayout vFacebookContainer;

    /**
     * Assigned in the media-view branch of loadImage, which runs before defineClickableArea and
     * decorateAdNetworkIcon use it.
     */
    private NativeAd mFacebookAd;

    public FacebookOverlayView(Context context) {
        super(context);
    }

    public FacebookOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FacebookOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void decorateAdNetworkIcon() {
        // The null check means repeated setProduct calls add at most one AdChoices view to the
        // stripe.
        if (vAdChoicesView == null) {
            vAdChoicesView = new AdChoicesView(getContext(), mFacebookAd, true);
            vOverlayStripe.addView(vAdChoicesView);
        }
    }

    @Override
    protected void defineClickableArea() {
        vAdUnit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mTrackingCard.trackActionCalled(
                        TRACKING_PREFIX_OVERLAY_AD_CLICK + mProduct.getAnalyticsId(),
                        null);
            }
        });

        // Hands the ad unit to the SDK for interaction; the listener set above only does the
        // overlay's own tracking.
        mFacebookAd.registerViewForInteraction(vAdUnit);
    }

    @Override
    protected void loadImage() {
        if (mProduct.isUseMediaView()) {
            vMediaView.setVisibility(View.VISIBLE);
            // The media view and the plain image are shown exclusively: exactly one is visible in
            // each branch.
            vImage.setVisibility(View.GONE);

            mFacebookAd = (NativeAd) mNativeAdWrapper.getNativeAdObject();
            vMediaView.setNativeAd(mFacebookAd);

            // The container width is 0 until it is laid out, so sizing waits for a global layout
            // pass.
            vFacebookContainer.getViewTreeObserver().addOnGlobalLayoutListener(new
                   ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            FrameLayout.LayoutParams layoutParams = getFullWidthLayoutParams(
                                    vFacebookContainer.getWidth(), mFacebookAd.getAdCoverImage());
                            vMediaView.setLayoutParams(layoutParams);

                            // The listener removes itself after the first pass, so sizing runs
                            // once; before API 16 the method has the older name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                vFacebookContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                vFacebookContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        }
                    }
            );
        } else {
            // Without a media view, the base path loads the large image through the ViewDecorator.
            vMediaView.setVisibility(View.GONE);
            vImage.setVisibility(View.VISIBLE);

            super.loadImage();
        }
    }

    @NonNull
    private FrameLayout.LayoutParams getFullWidthLayoutParams(int containerWidth,
            @NonNull NativeAd.Image mediaImage) {
        int viewWidth = containerWidth;
        // The height is scaled to the width: a 1080 px container and a 1200x628 image give a ratio
        // of 0.9 and a height of 565 (565.2 truncated).
        double viewToImageRatio = (double) viewWidth / mediaImage.getWidth();
        int viewHeight = (int) (viewToImageRatio * mediaImage.getHeight());
        return new FrameLayout.LayoutParams(viewWidth, viewHeight);
    }

    @Override
    protected void resolveViews() {
        super.resolveViews();
        vMediaView = (MediaView) findViewById(R.id.facebook_media);
        vAdUnit = (LinearLayout) findViewById(R.id.feed_ad_unit);
        vOverlayStripe = (LinearLayout) findViewById(R.id.overlay_stripe);
        vFacebookContainer = (FrameLayout) findViewById(R.id.facebook_container);
    }
}
