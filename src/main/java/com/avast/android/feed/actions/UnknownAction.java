package com.avast.android.feed.actions;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.feed.cards.Card;

/**
 * Placeholder action that does nothing when called.
 */
public class UnknownAction extends AbstractCardAction {

    /**
     * Deliberately empty so unrecognized action types in a feed are ignored instead of failing.
     */
    @Override
    public void call(@NonNull Card card, @NonNull Context context) {
        // Do nothing.
    }
}
