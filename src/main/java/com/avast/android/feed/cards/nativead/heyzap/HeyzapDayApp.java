/*
 * Heyzap card for the app-of-the-day layout; it uses the large image and binds through its own
 * ViewHolder, which differs from the base holder only in reporting itself as not decorated.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.HeyzapAd;

public class HeyzapDayApp extends AbstractHeyzapCard {
    public HeyzapDayApp(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        super(parent, heyzapAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            setLayout(R.layout.feed_view_ad_app_of_the_day);
        }
    }

    /**
     * Returns this file's holder class, which extends the base holder, so the cast in the shared
     * injectContent still succeeds.
     */
    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends AbstractHeyzapCard.ViewHolder {
        public ViewHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
