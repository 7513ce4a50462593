/*
 * Callback the wrapped views invoke when a started touch is released.
 */
package com.avast.android.feed.cards.view.admobwrap;

public interface OnTouchUpListener {

    void onTouchUp();
}
