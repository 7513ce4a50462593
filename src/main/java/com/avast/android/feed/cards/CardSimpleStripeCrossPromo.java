/*
 * Stripe card that shares the simple stripe layout with CardSimpleStripe by default; a layout
 * already set is kept.
 */
package com.avast.android.feed.cards;

import com.avast.android.feed.R;

public class CardSimpleStripeCrossPromo extends AbstractCardStripe {

    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_simple_stripe;
        }
    }

}
