/*
 * Short native ad card that maps the loaded ad wrapper to a network-specific short card and
 * returns null for unknown wrapper types. It always reports media as shown but never uses a media
 * view. It converts the JSON AdChoices logo position on each call.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdMobShort;
import com.avast.android.feed.cards.nativead.facebook.FacebookShort;
import com.avast.android.feed.cards.nativead.mopub.MoPubShort;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

public class CardShortAd extends CardNativeAd {

    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdMobShort(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return new FacebookShort(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubShort(this, (MoPubAd) nativeAdWrapper);
        }
        return null;
    }

    @Override
    public int getAdChoiceLogoPosition() {
        return jsonToAdChoicePosition(mAdChoiceLogoPosition);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public boolean isUseMediaView() {
        // Media is shown without a media view, whatever media view setting is configured.
        return false;
    }
}
