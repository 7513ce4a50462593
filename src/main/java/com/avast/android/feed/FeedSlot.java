/*
 * Pairs a card with an int slot number; both fields are final and set once.
 */
package com.avast.android.feed;

import com.avast.android.feed.cards.Card;

class FeedSlot {
    final Card mCard;
    final int mSlot;

    FeedSlot(int slot, Card card) {
        mSlot = slot;
        mCard = card;
    }

    Card getCard() {
        return mCard;
    }
}
