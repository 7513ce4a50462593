/*
 * Facebook poster card whose default layout depends on the ad. It uses the icon layout when there
 * is no large image, an alternative poster layout when the call-to-action text is too wide for the
 * header button, and the plain poster layout otherwise.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.utils.UiUtils;

public class FacebookPoster extends AbstractFacebookCard {

    public FacebookPoster(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            // Since this class's isShowMedia returns true, the icon fallback happens only when the
            // large image URL is null. The width check measures mActionLabel with
            // HEADER_BUTTON_PADDING against MAX_TEXT_WIDTH_OF_HEADER_BUTTON.
            if (!isShowMedia() || mFacebookNativeAd.getLargeImageUrl() == null) {
                setLayout(R.layout.feed_view_ad_icon);
            } else if (UiUtils.getCTATextWidth(mContext, mActionLabel, HEADER_BUTTON_PADDING, true) > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                setLayout(R.layout.feed_view_ad_poster_alternative);
            } else {
                setLayout(R.layout.feed_view_ad_poster);
            }
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
