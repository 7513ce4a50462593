/*
 * Analytics hooks a card uses to report loading, load failure, action calls and display.
 */
package com.avast.android.feed.cards;

import android.support.annotation.Nullable;

public interface TrackingCard {

    void trackCardLoaded();

    void trackCardLoadFailed();

    void trackActionCalled(@Nullable String placement, @Nullable Long start);

    void trackCardShown();
}
