/*
 * A placeholder card that neither loads nor renders anything. Its weight and layout are 0, it has
 * no holder class and no content to inject, and isUnknown() returns true so it can be told apart
 * from real cards.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;

public class UnknownCard extends AbstractCard {
    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void onDetermineLayout() {
    }

    @Override
    public int getLayout() {
        return 0;
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        // Returns null, so there is no holder class to create for this card.
        return null;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resolver, @Nullable Card parent, @Nullable OnCollectCardVariableListener listener) {
        // Always reports failure, without using the resolver, the parent or the listener.
        return false;
    }

    @Override
    public boolean isUnknown() {
        return true;
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean canAnimate, @Nullable Activity activity) {

    }
}
