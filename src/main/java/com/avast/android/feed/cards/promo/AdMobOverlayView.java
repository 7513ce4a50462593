/*
 * Overlay variant for AdMob native ads. It adds a NativeAdView and an optional rating bar to the
 * base views, hands the native ad object to the NativeAdView, and registers the shown widgets with
 * the AdMobAd wrapper. Clicks on the content views are also tracked as an overlay ad click that
 * carries the product's analytics id. On close, after the base close has run, it destroys the
 * NativeAdView through a weak reference.
 */
package com.avast.android.feed.cards.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RatingBar;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdMobOverlayView extends AbstractAdOverlayView {

    private NativeAdView vNativeAdView;

    private RatingBar vRatingBar;

    public AdMobOverlayView(Context context) {
        super(context);
    }

    public AdMobOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set in defineClickableArea and read only in closeOverlay; the view is held weakly.
     */
    protected WeakReference<NativeAdView> mNativeAdViewRef;

    /**
     * Left empty: no network icon is added for this variant.
     */
    @Override
    protected void decorateAdNetworkIcon() {
    }

    @Override
    protected void defineClickableArea() {
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(vActionButton);
        clickableViews.add(vImage);
        clickableViews.add(vIcon);
        clickableViews.add(vTitle);
        clickableViews.add(vBody);
        // findViewById returns null for ids missing from the layout, hence the filtering before
        // each view is registered.
        Utils.removeNulls(clickableViews);

        // The body is decorated a second time with the AdMob-specific variant, after the base
        // class's generic decoration.
        CardNativeAdDecorator.decorateAdmobBodyText(vBody, mNativeAdWrapper.getBody(), false);

        NativeAdWrapper.OnClickListener clickListener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                mTrackingCard.trackActionCalled(
                        TRACKING_PREFIX_OVERLAY_AD_CLICK + mProduct.getAnalyticsId(),
                        null);
            }
        };

        // Every view gets the same listener, so a click on any of them tracks the same action
        // name.
        for (View view : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(mNativeAdWrapper,
                    clickListener, view);
        }

        // The reference is stored before the widgets are registered, so closeOverlay can later
        // destroy this same view.
        mNativeAdViewRef = new WeakReference<>(vNativeAdView);
        ((AdMobAd) mNativeAdWrapper).registerNativeAdViewWidgets(vNativeAdView, vActionButton, vTitle, vBody, vImage, vIcon, null);
    }

    @Override
    protected void loadImage() {
        // The ad object is attached only when the wrapper carries one. This override skips the
        // base class's image loading through the ViewDecorator.
        if (mNativeAdWrapper.getNativeAdObject() != null) {
            vNativeAdView.setNativeAd((NativeAd) mNativeAdWrapper.getNativeAdObject());
        }

        // Picasso loads the large image straight into vImage; if either the view or the URL is
        // missing, this step is skipped.
        if (vImage != null && mNativeAdWrapper.getLargeImageUrl() != null) {
            Picasso
                    .with(getContext())
                    .load(mNativeAdWrapper.getLargeImageUrl())
                    .into(vImage);
        }

        if (vRatingBar != null) {
            // Without a rating the bar is hidden instead of showing zero stars.
            if (mNativeAdWrapper.hasRating()) {
                vRatingBar.setRating((float) mNativeAdWrapper.getRating());
                vRatingBar.setVisibility(VISIBLE);
            } else {
                vRatingBar.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void resolveViews() {
        super.resolveViews();
        vNativeAdView = (NativeAdView) findViewById(R.id.native_view);
        vRatingBar = (RatingBar) findViewById(R.id.rating_bar);
    }

    @Override
    protected void closeOverlay() {
        super.closeOverlay();
        // Destroying happens only once an ad was set and widgets were registered; a view already
        // collected is skipped.
        if (mNativeAdWrapper != null && mNativeAdViewRef != null) {
            NativeAdView nativeAdView = mNativeAdViewRef.get();
            if (nativeAdView != null) {
                // A NullPointerException from destroy is logged as a warning, so closing still
                // completes.
                try {
                    nativeAdView.destroy();
                } catch (NullPointerException e) {
                    LH.w(e, "AdMob.destroy() has failed!");
                }
            }
        }
    }
}
