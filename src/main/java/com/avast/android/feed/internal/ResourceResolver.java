package com.avast.android.feed.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.ResourceLoadable;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;

/**
 * Callers should read getError only after load returns false.
 */
public interface ResourceResolver {
    /**
     * Resolves/loads the resource provided by the {@link ResourceLoadable}.
     *
     * @param loadable The loadable to process: resolve/load.
     * @param card The Card to use. <b>Can be null.</b>
     * @param onCollectCardVariableListener The onCollectCardVariableListener if we are currently collecting variables.
     *                                      Can be null.
     * @return If the resolving was successful or not.
     */
    boolean load(@NonNull ResourceLoadable loadable, @Nullable Card card, @Nullable OnCollectCardVariableListener onCollectCardVariableListener);

    /**
     *
     * @return the last error in case
     * {@link #load(ResourceLoadable, Card, OnCollectCardVariableListener)} failed,
     * or null otherwise.
     */
    @Nullable
    String getError();
}
