/*
 * Banner AdMob card with media turned off, so the constructor does not copy the large image URL.
 * The banner install or content layout is chosen by ad type, and only while no layout is set yet.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobBanner extends AbstractAdmobCard {

    public AdMobBanner(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_banner_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_banner_admob_content);
            }
        }
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }
}
