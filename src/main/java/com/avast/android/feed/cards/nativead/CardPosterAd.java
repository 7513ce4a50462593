/*
 * Poster-layout native ad card. Its only behaviour here is picking the network-specific poster
 * card that renders a loaded ad, and each such card receives this card and the cast wrapper.
 */
package com.avast.android.feed.cards.nativead;

import com.avast.android.feed.cards.nativead.admob.AdMobPoster;
import com.avast.android.feed.cards.nativead.facebook.FacebookPoster;
import com.avast.android.feed.cards.nativead.mopub.MoPubPoster;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;

public class CardPosterAd extends CardNativeAd {

    @Override
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return new AdMobPoster(this, (AdMobAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return new FacebookPoster(this, (FacebookAd) nativeAdWrapper);
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return new MoPubPoster(this, (MoPubAd) nativeAdWrapper);
        }
        // A wrapper of any other type yields no shadow card.
        return null;
    }
}
