package com.avast.android.feed.cards.variables;

import android.support.annotation.NonNull;

import com.avast.android.feed.cards.Card;

/**
 * Should be used to store or collect all variables for a specific card. Can be used as a mechanism
 * to preprocess all variables which cannot be retrieved locally and which same card uses in various
 * texts and therefore can be used to optimize processing of those variables asynchronously at once.
 * The subclass of this listener than should use the collected variables to schedule and execute a
 * batch operation to retrieve all required data.
 *
 */
public interface OnCollectCardVariableListener {
    /**
     * Stores a variable of a card.
     *
     * @param card card which contains the inserted variable
     * @param cardVariable the card variable
     */
    void collect(@NonNull Card card, @NonNull String cardVariable);
}
