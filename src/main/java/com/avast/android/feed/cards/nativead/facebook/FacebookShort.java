/*
 * Facebook card with media for the charging layout. It binds through its own undecorated
 * ViewHolder and clears the header background after the shared binding.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FacebookAd;

public class FacebookShort extends AbstractFacebookCard {

    public FacebookShort(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        super(parent, facebookNativeAd);
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean isDarkTheme, @Nullable Activity activity) {
        super.injectContent(holder, isDarkTheme, activity);

        // The cast holds because getViewHolderClass returns this nested class, which inherits
        // vHeader from the base holder. A layout without the header id leaves vHeader null, hence
        // the check.
        ViewHolder facebookShortViewHolder = (ViewHolder) holder;
        if (facebookShortViewHolder.vHeader != null) {
            facebookShortViewHolder.vHeader.setBackground(null);
        }
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_charging);
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    /**
     * Differs from the base holder only by reporting isDecorated as false, and it reuses the base
     * constructor's view lookups.
     */
    public static class ViewHolder extends AbstractFacebookCard.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
