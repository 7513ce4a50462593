/*
 * Heyzap card that uses the large image and picks its layout from the ad's content: the icon
 * layout when there is no large image URL, otherwise one of two poster layouts, chosen by the
 * width of the call-to-action text.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.HeyzapAd;
import com.avast.android.feed.utils.UiUtils;

public class HeyzapPoster extends AbstractHeyzapCard {
    public HeyzapPoster(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            // isShowMedia() is always true here, so a null or empty large image URL alone sends
            // the card to the icon layout.
            if (!isShowMedia() || TextUtils.isEmpty(mHeyzapAd.getLargeImageUrl())) {
                mLayout = R.layout.feed_view_ad_icon;
            } else {
                // Measures the CTA label with the header button padding; a label wider than
                // MAX_TEXT_WIDTH_OF_HEADER_BUTTON gets the alternative poster layout, and a
                // narrower one the regular poster layout.
                float ctaButtonTextWidth = UiUtils.getCTATextWidth(mContext, mActionLabel, HEADER_BUTTON_PADDING, true);
                if (ctaButtonTextWidth > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                    mLayout = R.layout.feed_view_ad_poster_alternative;
                } else {
                    mLayout = R.layout.feed_view_ad_poster;
                }
            }
        }
    }
}
