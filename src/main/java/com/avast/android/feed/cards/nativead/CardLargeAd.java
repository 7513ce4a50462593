/*
 * Picks a large layout for the loaded ad, whatever network served it, in place of the flag-driven
 * choice in CardNativeAd. loadAdFromCache calls this override and stores the result as the shadow
 * card.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdmobLarge;
import com.avast.android.feed.cards.nativead.facebook.FacebookLarge;
import com.avast.android.feed.cards.nativead.mopub.MoPubLarge;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

/**
 * User can create his own card for custom large ad unit
 */
public class CardLargeAd extends CardNativeAd {

    /**
     * Tests the wrapper against AdMobAd, FacebookAd and MoPubAd in that order and passes this card
     * as the first constructor argument. Any other wrapper type, including null, returns null, and
     * CardNativeAd stores that as its shadow card.
     */
    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdmobLarge(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return new FacebookLarge(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubLarge(this, (MoPubAd) nativeAdWrapper);
        }
        return null;
    }

}
