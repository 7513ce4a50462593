/*
 * MoPub poster card with media on that places the AdChoices badge in the ad unit view and picks
 * one of two poster layouts by the width of the call-to-action text.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.utils.UiUtils;

public class MoPubPoster extends AbstractMoPubCard {
    public MoPubPoster(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            // When the measured CTA width, with the header button padding, exceeds
            // MAX_TEXT_WIDTH_OF_HEADER_BUTTON, the alternative poster layout is used; otherwise
            // the standard one is used, and only while no layout is set.
            if (UiUtils.getCTATextWidth(mContext, mMoPubAd.getCallToAction(), HEADER_BUTTON_PADDING, true) > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                mLayout = R.layout.feed_view_ad_poster_alternative;
            } else {
                mLayout = R.layout.feed_view_ad_poster;
            }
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
