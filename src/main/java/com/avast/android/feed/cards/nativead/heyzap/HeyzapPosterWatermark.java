/*
 * Heyzap card for the poster-with-watermark layout, with the large image loaded into the poster
 * view.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.HeyzapAd;

public class HeyzapPosterWatermark extends AbstractHeyzapCard {
    public HeyzapPosterWatermark(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        // Only a layout of 0 is replaced.
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_poster_watermark);
        }
    }
}
