/*
 * Poster AdMob card that shows media and chooses among four layouts: the width of the
 * call-to-action text decides between the alternative and the regular poster variants, and the ad
 * type decides between install and content.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.utils.UiUtils;

public class AdMobPoster extends AbstractAdmobCard {

    public AdMobPoster(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            // The call-to-action text is measured with header button padding; when it is wider
            // than the header button allows, the alternative layout is used. A long label
            // therefore gets the alternative install or content layout, and a short one gets the
            // regular poster layout.
            if (UiUtils.getCTATextWidth(mContext, mAdMobAd.getCallToAction(), HEADER_BUTTON_PADDING, true)
                    > MAX_TEXT_WIDTH_OF_HEADER_BUTTON) {
                if (mAdMobAd.isInstallAppAdd()) {
                    setLayout(R.layout.feed_view_ad_poster_alternative_admob_install);
                } else {
                    setLayout(R.layout.feed_view_ad_poster_alternative_admob_content);
                }
            } else {
                if (mAdMobAd.isInstallAppAdd()) {
                    setLayout(R.layout.feed_view_ad_poster_admob_install);
                } else {
                    setLayout(R.layout.feed_view_ad_poster_admob_content);
                }
            }
        }
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }
}
