/*
 * Large AdMob card that shows media and picks the large install or content layout by ad type, only
 * while no layout has been set.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.AdMobAd;

public class AdmobLarge extends AbstractAdmobCard {

    public AdmobLarge(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
	public void onDetermineLayout() {
		if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_large_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_large_admob_content);
            }
		}
	}

	@Override
	public boolean isShowMedia() {
		// Makes the constructor copy the ad's large image URL.
		return true;
	}
}
