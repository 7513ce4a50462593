/*
 * Contract for cards that can show and hide a titled overlay, optionally animated, and report it
 * to a listener.
 */
package com.avast.android.feed.cards;

import android.content.Context;

public interface CardOverlay {

    void showOverlay(String title, final Context context, boolean animate);

    void hideOverlay(boolean animate);

    void setCardOverlayListener(CardOverlayListener listener);

}
