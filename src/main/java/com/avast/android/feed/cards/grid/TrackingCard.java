/*
 * Callbacks a card uses to report load, display and user-action analytics events.
 */
package com.avast.android.feed.cards.grid;

import android.support.annotation.Nullable;

public interface TrackingCard {
    void trackCardLoadFailed();

    void trackCardShown();

    void trackCardLoaded();

    void trackActionCalled(@Nullable String subtype, @Nullable Long feedbackId);
}
