/*
 * AdMob card variant for the applock layouts that always shows media; it picks the install layout
 * for app-install ads and the content layout otherwise, and only while no layout is set.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobAppLock extends AbstractAdmobCard {

    public AdMobAppLock(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
	public void onDetermineLayout() {
		if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_applock_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_applock_admob_content);
            }
		}
	}

	@Override
	public boolean isShowMedia() {
		// Makes the constructor copy the ad's large image URL.
		return true;
	}
}
