/*
 * Graphic card whose default layout is the simple topic layout; a layout already set stays.
 */
package com.avast.android.feed.cards;

import com.avast.android.feed.R;

public class CardSimpleTopic extends AbstractCardGraphic {
    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_simple_topic;
        }
    }
}
