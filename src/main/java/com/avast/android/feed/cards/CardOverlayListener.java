/*
 * Callback told when a card overlay is shown, with card and impression ids, or hidden.
 */
package com.avast.android.feed.cards;

public interface CardOverlayListener {

    void onOverlayShown(int cardId, String cardImpressionId);

    void onOverlayHidden();

}
