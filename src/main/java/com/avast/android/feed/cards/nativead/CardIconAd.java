/*
 * Picks an icon layout for the loaded ad, whatever network served it, in place of the flag-driven
 * choice in CardNativeAd. loadAdFromCache calls this override and stores the result as the shadow
 * card.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdMobIcon;
import com.avast.android.feed.cards.nativead.facebook.FacebookIcon;
import com.avast.android.feed.cards.nativead.mopub.MoPubIcon;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

/**
 * User can create his own card for custom icon ad unit
 */
public class CardIconAd extends CardNativeAd {

    /**
     * Unlike CardNativeAd, this builds AdMobIcon for any AdMobAd, not only AdMobAppInstallAd, and
     * ignores showMedia. Any other wrapper type, including null, returns null, and CardNativeAd
     * stores that as its shadow card.
     */
    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdMobIcon(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return new FacebookIcon(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubIcon(this, (MoPubAd) nativeAdWrapper);
        }
        return null;
    }

}
