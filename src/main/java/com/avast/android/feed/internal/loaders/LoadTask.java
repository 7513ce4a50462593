/*
 * Runs one card load as a Callable so it can be submitted to an executor. call() hands the
 * injected ResourceResolver, the card itself and the variable listener to Card.load and returns
 * its Boolean result.
 */
package com.avast.android.feed.internal.loaders;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;

import java.util.concurrent.Callable;

import javax.inject.Inject;

public class LoadTask implements Callable<Boolean> {
    private Card mCard;
    private OnCollectCardVariableListener mOnCollectCardVariableListener;

    /**
     * Set by member injection after construction, so the task must be injected before call() runs.
     */
    @Inject ResourceResolver mResourceResolver;

    public LoadTask(Card card, OnCollectCardVariableListener onCollectCardVariableListener) {
        mCard = card;
        mOnCollectCardVariableListener = onCollectCardVariableListener;
    }

    @Override
    public Boolean call() throws Exception {
         return mCard.load(mResourceResolver, mCard, mOnCollectCardVariableListener);
    }
}
