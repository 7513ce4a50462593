/*
 * Graphic card whose default layout is the full-width image layout; a layout already set stays.
 */
package com.avast.android.feed.cards;

import com.avast.android.feed.R;

public class CardImageFullWidth extends AbstractCardGraphic {
    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_image_full_width;
        }
    }
}
