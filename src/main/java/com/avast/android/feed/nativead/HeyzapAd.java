/*
 * Adapts a Heyzap mediated native ad to the feed's fields, copying images with their reported
 * sizes, text with line breaks removed and a mapped network name. Impressions and clicks are
 * passed back to the wrapped Heyzap object, which doImpression and setOnClickListener reach by
 * casting mNativeAdObject back to the Heyzap NativeAd.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.nativead.image.Image;
import com.avast.android.feed.utils.Utils;
import com.heyzap.sdk.ads.NativeAd;

/**
 * Heyzap native ad wrapper class.
 */
public class HeyzapAd extends DefaultNativeAdAdapter {

    /**
     * Creates a Heyzap ad wrapper object from {@link NativeAd}
     * @param nativeAd Heyzap native ad
     */
    public HeyzapAd(@NonNull NativeAd nativeAd) {
        super(nativeAd);

        // Each image is optional; a null image leaves the matching field untouched.
        NativeAd.Image coverImage = nativeAd.getCoverImage();
        if (coverImage != null) {
            mCoverImage = new Image(coverImage.getUrl(), coverImage.getWidth(), coverImage.getHeight());
        }

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon != null) {
            mIcon = new Image(icon.getUrl(), icon.getWidth(), icon.getHeight());
        }

        NativeAd.Image adChoicesImage = nativeAd.getAdChoicesImage();
        if (adChoicesImage != null) {
            mAdChoicesImage = new Image(adChoicesImage.getUrl(), adChoicesImage.getWidth(), adChoicesImage.getHeight());
        }

        mAdChoicesClickUrl = nativeAd.getAdChoicesUrl();

        mCallToAction = Utils.removeLineBreakers(nativeAd.getCallToAction());
        mBody = Utils.removeLineBreakers(nativeAd.getBody());
        mTitle = nativeAd.getTitle();

        // isSponsored compares against this mapped name, not the raw Heyzap network.
        mNetwork = Utils.heyzapToNetworkName(nativeAd.getNetwork());
    }

    /**
     * True for every mapped name other than "heyzap_cross_promo", including null.
     */
    public boolean isSponsored() {
        return !"heyzap_cross_promo".equals(mNetwork);
    }

    @Override
    public void doImpression() {
        if (mNativeAdObject != null) {
            ((NativeAd) mNativeAdObject).doImpression();
        }
    }

    @Override
    public void setOnClickListener(@NonNull final NativeAdWrapper.OnClickListener onClickListener, @NonNull View view) {
        // Registers the view with Heyzap and replaces any click listener already on it; each click
        // is first reported to Heyzap through doClick, then forwarded to the feed listener.
        if (mNativeAdObject != null) {
            ((NativeAd) mNativeAdObject).registerView(view);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ((NativeAd) mNativeAdObject).doClick(view);

                    if (onClickListener != null) {
                        onClickListener.onViewClicked(view);
                    }
                }
            });
        }
    }
}
