/*
 * MoPub card on the large layout with media on, so a static ad shows its 1200:627 poster and a
 * video ad plays in a 16:9 media layout.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

public class MoPubLarge extends AbstractMoPubCard {
    public MoPubLarge(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_large;
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
