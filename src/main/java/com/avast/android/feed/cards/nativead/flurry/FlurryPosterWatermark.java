/*
 * Watermark poster variant: it shows media, uses feed_view_ad_poster_watermark unless a layout was
 * set earlier, and inherits everything else from the base Flurry card.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

public class FlurryPosterWatermark extends AbstractFlurryCard {

    public FlurryPosterWatermark(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_poster_watermark);
        }
    }
}
