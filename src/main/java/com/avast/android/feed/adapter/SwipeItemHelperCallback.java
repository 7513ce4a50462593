/*
 * ItemTouchHelper callback that lets feed cards be swiped toward the end edge but never dragged.
 * Each completed swipe posts an ItemSwipedEvent carrying the card's analytics id to the EventBus.
 */
package com.avast.android.feed.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.events.ItemSwipedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;

import org.greenrobot.eventbus.EventBus;

public class SwipeItemHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Filled by injection during construction; onSwiped needs it to be non-null.
     */
    EventBus mBus;

    public SwipeItemHelperCallback() {
        initSelf();
    }

    private void initSelf() {
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        // Only a FeedItemViewHolder that reports swipe enabled gets the END swipe flag; any other
        // holder gets 0, so onSwiped only ever receives FeedItemViewHolders.
        boolean swipeEnabled = viewHolder instanceof FeedItemViewHolder && ((FeedItemViewHolder)viewHolder).isSwipeEnabled();
        return swipeEnabled ? makeMovementFlags(0, ItemTouchHelper.END) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning false rejects any reorder; drag flags are 0 anyway.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        String analyticsId = ((FeedItemViewHolder)viewHolder).getCardAnalyticsId();
        mBus.post(new ItemSwipedEvent(analyticsId));
    }
}
