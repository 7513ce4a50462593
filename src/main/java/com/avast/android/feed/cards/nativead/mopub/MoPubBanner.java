/*
 * MoPub card on the banner layout with media turned off, so no large image URL is copied and the
 * poster container is hidden.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

public class MoPubBanner extends AbstractMoPubCard {
    public MoPubBanner(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        // Keeps any layout set earlier and picks the banner layout only when none is set yet.
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_banner;
        }
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }

}
