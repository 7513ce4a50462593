package com.avast.android.feed.cards;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Holds a slot without rendering anything. It reports itself as never loaded and has no layout or
 * view holder.
 */
public class CardPlaceholder extends AbstractJsonCard {

    public CardPlaceholder() {
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable Activity activity) {
        // nothing to do
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // placeholder card doesn't need a view holder
        return null;
    }

    @Override
    public boolean isPlaceholder() {
        return true;
    }

    @Override
    public void onDetermineLayout() {
        // nothing to do
    }

    @Override
    public int getLayout() {
        // placeholder card doesn't need a layout
        return 0;
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

}
