package com.avast.android.feed.cards.nativead.flurry;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.nativead.FlurryAd;

/**
 * Card object representing a single native advertisement. Flurry "App of the Day" style
 */
public class FlurryDayApp extends AbstractFlurryCard {

    public FlurryDayApp(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        super(parent, flurryAd);
    }

    @Override
    public boolean isShowMedia() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        if (getLayout() == 0) {
            // Only the default; a layout that was already set is kept.
            setLayout(R.layout.feed_view_ad_app_of_the_day);
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Returns this card's own holder so that decoration stays off.
        return ViewHolder.class;
    }


    /**
     * A holder for our Flurry "App of the Day" card.
     */
    public static class ViewHolder extends AbstractFlurryCard.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        // override to disable decoration of this card
        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
