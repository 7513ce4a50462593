/*
 * Poster variant of the Flurry card that shows media and chooses between two poster layouts by the
 * measured width of the call-to-action text.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;
import com.avast.android.feed.utils.UiUtils;

/**
 * Flurry card representation of native poster ad.
 */
public class FlurryPoster extends AbstractFlurryCard {

    public FlurryPoster(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            // get alternative layout, based on text size of the action button
            int textWidth = UiUtils.getCTATextWidth(mContext, mActionLabel, HEADER_BUTTON_PADDING, true);
            if (textWidth > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                setLayout(R.layout.feed_view_ad_poster_alternative);
            } else {
                setLayout(R.layout.feed_view_ad_poster);
            }
        }
    }
}
