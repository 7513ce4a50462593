/*
 * MoPub card on the charging layout with media on and an undecorated ViewHolder; once the base
 * class has bound the content, it removes the header's background.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.MoPubAd;

/**
 * short card is just charging ad modified to look like MoPub.
 */
public class MoPubShort extends AbstractMoPubCard {
    public MoPubShort(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        super(parent, moPubAd);
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            mLayout = R.layout.feed_view_ad_charging;
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean fromCache, @Nullable Activity activityRef) {
        // Runs after the whole base binding, and the header background is cleared only when the
        // layout has a header view.
        super.injectContent(holder, fromCache, activityRef);
        MoPubShort.ViewHolder viewHolder = ((MoPubShort.ViewHolder) holder);
        if (viewHolder.vHeader != null) {
            viewHolder.vHeader.setBackground(null);
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Returning the nested ViewHolder makes the cast to MoPubShort.ViewHolder in injectContent
        // valid and makes isDecorated return false.
        return ViewHolder.class;
    }

    @Override
    public boolean isShowMedia() {
        return true;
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
