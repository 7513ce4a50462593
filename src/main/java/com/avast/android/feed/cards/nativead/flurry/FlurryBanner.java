/*
 * Banner variant of the Flurry card that reports no media and uses feed_view_ad_banner unless a
 * layout was set earlier.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

public class FlurryBanner extends AbstractFlurryCard {

    public FlurryBanner(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }

    @Override
    public void onDetermineLayout() {
        // A nonzero layout chosen earlier is kept.
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_banner);
        }
    }
}
