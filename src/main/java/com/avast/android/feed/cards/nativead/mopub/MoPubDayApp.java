/*
 * MoPub card on the app-of-the-day layout with media off. Its own ViewHolder reads the same views
 * by id as the base holder but reports itself as not decorated.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

/**
 * MoPub App of the Day card.
 */
public class MoPubDayApp extends AbstractMoPubCard {
    public MoPubDayApp(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_app_of_the_day;
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Must return this nested ViewHolder, so the base injectContent cast to
        // AbstractMoPubCard.ViewHolder still holds and isDecorated answers false.
        return ViewHolder.class;
    }

    @Override
    public boolean isShowMedia() {
        return false;
    }

    public static class ViewHolder extends AbstractMoPubCard.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
