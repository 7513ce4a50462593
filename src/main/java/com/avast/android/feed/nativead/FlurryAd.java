/*
 * Adapts a Flurry native ad, received either straight from the Flurry SDK or through MoPub
 * mediation, into the feed's native ad fields. Each constructor fills the inherited fields from
 * its source once. Clicks reach the feed only in the MoPub path, where an event listener forwards
 * them to the listener stored by setOnClickListener. Image sizes come from neither source, so
 * every image is recorded with -1 for width and height.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.mopub.nativeads.FlurryBaseNativeAd;
import com.mopub.nativeads.NativeAd;

import java.util.Map;

/**
 * Flurry native ad wrapper class.
 */
public class FlurryAd extends DefaultNativeAdAdapter {
    /**
     * Comes from the source asset or the MoPub extras; stays null when a direct SDK ad has no
     * non-empty source asset.
     */
    private String mAdvertiserName;

    /**
     * Set by setOnClickListener and read only by the event listener registered in the MoPub
     * constructor; null until set.
     */
    private NativeAdWrapper.OnClickListener mOnClickListener;

    /**
     * Creates a Flurry ad object from the {@link FlurryAdNative} instance.
     *
     * @param nativeAd Flurry native ad
     */
    public FlurryAd(@NonNull FlurryAdNative nativeAd) {
        super(nativeAd);

        // Headline, summary and call to action are read without a null check, while the assets
        // below are optional and set only when present and non-empty.
        mTitle = nativeAd.getAsset("headline").getValue();
        mBody = nativeAd.getAsset("summary").getValue();
        mCallToAction = nativeAd.getAsset("callToAction").getValue();

        FlurryAdNativeAsset iconAsset = nativeAd.getAsset("secImage");
        if (iconAsset != null && !TextUtils.isEmpty(iconAsset.getValue()))
            mIcon = new Image(iconAsset.getValue(), -1, -1);

        FlurryAdNativeAsset hqImageAsset = nativeAd.getAsset("secHqImage");
        if (hqImageAsset != null && !TextUtils.isEmpty(hqImageAsset.getValue()))
            mCoverImage = new Image(hqImageAsset.getValue(), -1, -1);

        FlurryAdNativeAsset adChoicesAsset = nativeAd.getAsset("secHqBrandingLogo");
        if (adChoicesAsset != null && !TextUtils.isEmpty(adChoicesAsset.getValue()))
            mAdChoicesImage = new Image(adChoicesAsset.getValue(), -1, -1);

        FlurryAdNativeAsset sourceAsset = nativeAd.getAsset("source");
        if (sourceAsset != null && !TextUtils.isEmpty(sourceAsset.getValue()))
            mAdvertiserName = sourceAsset.getValue();

        FlurryAdNativeAsset ratingAsset = nativeAd.getAsset("appRating");
        if (ratingAsset != null && !TextUtils.isEmpty(ratingAsset.getValue())) {
            // For example "4.5" gives 4.5; a value such as "n/a" is logged as a warning and
            // mRating keeps whatever value it already had.
            try {
                mRating = Double.valueOf(ratingAsset.getValue());
            } catch (NumberFormatException e) {
                LH.feed.w(e, "Ad rating; cannot convert '" + ratingAsset.getValue() + "' to double.");
            }
        }

        // The ad-choices target is a fixed policy page, not a value taken from the ad.
        mAdChoicesClickUrl = "https://policies.yahoo.com/us/en/yahoo/privacy/index.htm";
        mNetwork = "flurry";
    }

    /**
     * Creates a Flurry ad object from the {@link NativeAd} (MoPub) instance.
     *
     * @param nativeAd MoPub native ad wrapper
     */
    public FlurryAd(@NonNull NativeAd nativeAd) {
        super(nativeAd.getBaseNativeAd());

        // The null check covers clicks that arrive before setOnClickListener has been called;
        // impressions are ignored here.
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {

            @Override
            public void onImpression(View view) {
                // Impressions are not handled here
            }

            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onViewClicked(view);
                }
            }
        });

        // Assumes the MoPub base ad is a Flurry one; any other type throws ClassCastException at
        // this cast.
        FlurryBaseNativeAd flurryBaseNativeAd = (FlurryBaseNativeAd) nativeAd.getBaseNativeAd();
        Map<String, Object> moPubExtras = flurryBaseNativeAd.getExtras();

        mTitle = flurryBaseNativeAd.getTitle();
        mBody = Utils.removeLineBreakers(flurryBaseNativeAd.getText());
        mCallToAction = flurryBaseNativeAd.getCallToAction();

        // Unlike the direct constructor, these images are built without checking for missing
        // values, and both extras are cast to String.
        mAdChoicesImage = new Image((String) moPubExtras.get("flurry_brandingimage"), -1, -1);
        mAdvertiserName = (String) moPubExtras.get("flurry_source");

        mIcon = new Image(flurryBaseNativeAd.getIconImageUrl(), -1, -1);
        mCoverImage = new Image(flurryBaseNativeAd.getMainImageUrl(), -1, -1);

        mAdChoicesClickUrl = "https://policies.yahoo.com/us/en/yahoo/privacy/index.htm";
        mNetwork = "flurry";

        // getStarRating returns a boxed value; the null check avoids an unboxing exception and
        // leaves mRating unchanged.
        if (flurryBaseNativeAd.getStarRating() != null) {
            mRating = flurryBaseNativeAd.getStarRating();
        }
    }

    /**
     * The view argument is not used; only the listener is kept for the MoPub event listener.
     */
    @Override
    public void setOnClickListener(@NonNull NativeAdWrapper.OnClickListener onClickListener, @NonNull View view) {
        mOnClickListener = onClickListener;
    }

    public String getAdvertiserName() {
        return mAdvertiserName;
    }

    /**
     * When the base adapter reports -1, 1200 is returned instead.
     */
    @Override
    public int getLargeImageWidth() {
        return super.getLargeImageWidth() == -1 ? 1200 : -1; // TODO: is the returned width the displayed width or image width?
    }

    @Override
    public int getLargeImageHeight() {
        // Same pattern as the width: a reported -1 becomes 627.
        return super.getLargeImageHeight() == -1 ? 627 : -1; // TODO: is the returned height the displayed height or image height?
    }
}
