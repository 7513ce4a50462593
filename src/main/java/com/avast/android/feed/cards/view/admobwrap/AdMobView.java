/*
 * Common contract for the wrapped views that accept a touch-up listener.
 */
package com.avast.android.feed.cards.view.admobwrap;

public interface AdMobView {

    void setOnTouchUpListener(OnTouchUpListener onTouchUpListener);
}
