/*
 * Graphic card used as a section header. It defaults to the header layout, and its view holder
 * reports itself as not decorated.
 */
package com.avast.android.feed.cards;

import android.support.annotation.NonNull;
import android.view.View;

import com.avast.android.feed.R;

public class CardSectionHeader extends AbstractCardGraphic {

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_header;
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    public static class ViewHolder extends AbstractCardGraphic.ViewHolder {

        public ViewHolder(@NonNull View view) {
            super(view);
        }

        /**
         * Overrides the base holder so that header cards are never reported as decorated.
         */
        @Override
        public boolean isDecorated() {
            return false;
        }
    }
}
