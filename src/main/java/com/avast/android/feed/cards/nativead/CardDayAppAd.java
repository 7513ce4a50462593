/*
 * Picks the day-app layout for the loaded ad, whatever network served it, in place of the
 * flag-driven choice in CardNativeAd. loadAdFromCache calls this override and stores the result as
 * the shadow card.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdMobDayApp;
import com.avast.android.feed.cards.nativead.facebook.FacebookDayApp;
import com.avast.android.feed.cards.nativead.mopub.MoPubDayApp;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

/**
 * User can create his own card day app ad unit
 */
public class CardDayAppAd extends CardNativeAd {

    /**
     * Unlike CardNativeAd, this does not require an AdMobAppInstallAd before building AdMobDayApp.
     * Any other wrapper type, including null, returns null, and CardNativeAd stores that as its
     * shadow card.
     */
    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdMobDayApp(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return new FacebookDayApp(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubDayApp(this, (MoPubAd) nativeAdWrapper);
        }
        return null;
    }

}
