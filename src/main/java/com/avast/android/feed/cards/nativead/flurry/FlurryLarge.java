/*
 * Large-media Flurry card: it reports media as shown and picks feed_view_ad_large when no layout
 * was set earlier, and all binding comes from the base card.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

/**
 * Flurry card with a large media image.
 */
public class FlurryLarge extends AbstractFlurryCard {

    public FlurryLarge(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_large);
        }
    }
}
