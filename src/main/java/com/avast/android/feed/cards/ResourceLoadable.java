package com.avast.android.feed.cards;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;

/**
 * Implemented by cards whose content needs resolving before they can be shown.
 */
public interface ResourceLoadable {

    /**
     * In this method, a card or its child should retrieve a resource specified in params and
     * return a value whether or not the load operation has been successful.
     * @param resolver actually does the resource resolving
     * @return true if the load operation has been successful, false otherwise
     */
    boolean load(@NonNull ResourceResolver resolver, @Nullable Card parent, @Nullable OnCollectCardVariableListener listener);

    /**
     * @return true if the card content is loaded, false otherwise
     */
    boolean isLoaded();
}
