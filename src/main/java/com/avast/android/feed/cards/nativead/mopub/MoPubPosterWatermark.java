/*
 * MoPub poster card on the watermark layout with media on, placing the AdChoices badge in the ad
 * unit view rather than the badge frame; for video ads the base class hides the watermark view.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

public class MoPubPosterWatermark extends AbstractMoPubCard {
    public MoPubPosterWatermark(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_poster_watermark;
        }
    }

    @Override
    public ViewGroup getAdChoicesView(AbstractMoPubCard.ViewHolder viewHolder) {
        return viewHolder.vAdUnit;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
