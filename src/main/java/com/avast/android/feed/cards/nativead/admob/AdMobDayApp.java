/*
 * App-of-the-day AdMob card that shows media and picks its install or content layout by ad type.
 * It supplies its own holder subclass, which looks up the same views as the base holder and
 * differs only in reporting itself as not decorated.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.AdMobAd;

public class AdMobDayApp extends AbstractAdmobCard {

    public AdMobDayApp(@NonNull CardNativeAd card, @NonNull AdMobAd content) {
        super(card, content);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            if (mAdMobAd.isInstallAppAdd()) {
                setLayout(R.layout.feed_view_ad_app_of_the_day_admob_install);
            } else {
                setLayout(R.layout.feed_view_ad_app_of_the_day_admob_content);
            }
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Returning this holder keeps the cast in AbstractAdmobCard.injectContent valid, because
        // it extends that holder.
        return ViewHolder.class;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    public static class ViewHolder extends AbstractAdmobCard.ViewHolder {

        public ViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
