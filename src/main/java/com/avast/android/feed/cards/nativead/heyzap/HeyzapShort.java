/*
 * Heyzap card for the charging layout. It uses the large image and passes a CTA corner radius from
 * a dimension resource as style extras. It binds through its own ViewHolder, which reports itself
 * as not decorated, and after the shared binding it clears the header background when the layout
 * has a header.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.HeyzapAd;

public class HeyzapShort extends AbstractHeyzapCard {
    private final Bundle mStyleExtras;

    public HeyzapShort(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);

        // Built after the base constructor, so it is ready before injectContent reads it through
        // getStyleExtras().
        mStyleExtras = new Bundle();
        mStyleExtras.putFloat("corner.radius", mContext.getResources().getDimension(R.dimen.feed_card_cta_button_corner_radius));
    }

    @Override
    protected Bundle getStyleExtras() {
        return mStyleExtras;
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean expanded, @Nullable Activity activity) {
        // The shared binding runs first and does not touch vHeader, so the cleared background
        // stays as set below.
        super.injectContent(holder, expanded, activity);

        // vHeader is null when the layout lacks feed_part_ad_header, and then nothing is changed.
        if (((ViewHolder) holder).vHeader != null) {
            ((ViewHolder) holder).vHeader.setBackground(null);
        }
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_charging);
        }
    }

    /**
     * Returns this file's holder class, which extends the base holder, so the casts to both holder
     * types in injectContent succeed.
     */
    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends AbstractHeyzapCard.ViewHolder {
        public ViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Reported as not decorated, unlike the base holder.
         */
        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
