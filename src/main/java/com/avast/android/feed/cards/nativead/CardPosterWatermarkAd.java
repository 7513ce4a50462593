/*
 * Watermarked poster native ad card that picks a network-specific watermark card for the loaded ad
 * and always reports media as shown. Choosing a FacebookAd sets a flag that makes isUseMediaView
 * follow the configured media view setting. For the other wrappers the method returns true.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdMobPosterWatermark;
import com.avast.android.feed.cards.nativead.facebook.FacebookPosterWatermark;
import com.avast.android.feed.cards.nativead.mopub.MoPubPosterWatermark;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

public class CardPosterWatermarkAd extends CardNativeAd {

    /**
     * Marked transient, so Java serialization skips it. chooseShadowCard sets it to true when it
     * picks a FacebookAd.
     */
    private transient boolean mVariableMediaViews;

    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdMobPosterWatermark(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            mVariableMediaViews = true;
            return new FacebookPosterWatermark(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubPosterWatermark(this, (MoPubAd) nativeAdWrapper);
        }
        return null;
    }

    @Override
    public boolean isUseMediaView() {
        // Only Facebook ads follow the configured media view setting
        if (mVariableMediaViews) {
            // With the flag set, the configured value decides and may be false.
            return mUseMediaView;
        }

        return true;
    }

    @Override
    public int getAdChoiceLogoPosition() {
        // Converts the raw JSON AdChoices position on every call instead of caching the result.
        return jsonToAdChoicePosition(mAdChoiceLogoPosition);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
