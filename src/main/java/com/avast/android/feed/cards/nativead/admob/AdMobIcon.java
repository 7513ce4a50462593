/*
 * Icon-style AdMob card without media. It picks the icon install or content layout by ad type and,
 * before running the shared binding, attaches a layout-change listener to the title view.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobIcon extends AbstractAdmobCard {

    public AdMobIcon(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_icon_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_icon_admob_content);
            }
        }
    }

    @Override
	public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable Activity host) {
        // The listener is added before super.injectContent sets the title text, so the relayout
        // that the new text causes already reaches it.
        viewHolder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(viewHolder));

		super.injectContent(viewHolder, animate, host);
	}

	@Override
	public boolean isShowMedia() {
		return false;
	}
}
