/*
 * Ties a feed id to optional custom cards and an optional dataset listener, and hands out a
 * recycler adapter for the feed. The constructor fails fast if the id is empty or if neither the
 * model nor its fallback is in the shared FeedModelCache. It also copies the model's scroll tip
 * flag. getAdapter reuses the previous adapter while it is still reachable. Otherwise it looks the
 * model up again, lets it replace placeholders with the custom cards and wraps the resulting cards
 * in a new adapter. The listener and adapter are held only through weak references, so FeedData
 * does not keep them alive.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.avast.android.feed.cards.AbstractCustomCard;
import com.avast.android.feed.internal.dagger.ComponentHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeedData {

    private final String mFeedId;

    /**
     * Stays null when no listener is given; a cleared reference is treated the same as no
     * listener.
     */
    @VisibleForTesting
    WeakReference<OnFeedDatasetChangedListener> mOnFeedDatasetChangedListenerRef;

    /**
     * Null when no custom cards were passed, in which case post-evaluation has nothing to put in
     * place of placeholders.
     */
    @VisibleForTesting
    List<? extends AbstractCustomCard> mCustomCards;

    private WeakReference<FeedCardRecyclerAdapter> mAdapterRef;

    /**
     * Stays false unless the model has both UI settings and scroll tip settings, because the
     * constructor checks each level for null before reading the flag.
     */
    private boolean mScrollTipEnabled = false;

    FeedData(@NonNull String feedId, @Nullable List<? extends AbstractCustomCard> customCards, @Nullable OnFeedDatasetChangedListener onFeedDatasetChangedListener) throws IllegalArgumentException, IllegalStateException {
        if (TextUtils.isEmpty(feedId)) {
            throw new IllegalArgumentException("Feed name can't be null or empty");
        }

        //noinspection ConstantConditions
        FeedModelCache feedModelCache = ComponentHolder.getFeedComponent().provideFeedModelCache();
        // Looks up the id itself first and uses the id + "-fallback" entry only when the first
        // lookup returns null.
        FeedModel feedModel = feedModelCache.get(feedId);

        if (feedModel == null) {
            feedModel = feedModelCache.getFallback(feedId);
        }

        if (feedModel == null) {
            throw new IllegalStateException("Feed: " + feedId + " is not loaded or not exists.");
        }

        mFeedId = feedId;

        if (null != customCards) {
            // Copies the list so that later changes to the caller's list do not affect which cards
            // replace placeholders.
            mCustomCards = new ArrayList<>(customCards);
        }

        if (null != onFeedDatasetChangedListener) {
            mOnFeedDatasetChangedListenerRef = new WeakReference<>(onFeedDatasetChangedListener);
        }

        if (feedModel.getUiSettings() != null && feedModel.getUiSettings().getScrollTipSettings() != null) {
            mScrollTipEnabled = feedModel.getUiSettings().getScrollTipSettings().isScrollTipEnabled();
        }
    }

    /**
     * Same validation and lookup as the three-argument form, with no dataset listener.
     */
    FeedData(@NonNull String feedId, @Nullable List<? extends AbstractCustomCard> customCards) {
        this(feedId, customCards, null);
    }

    /**
     * A reused adapter keeps its original activity: the argument only affects a newly built
     * adapter. For example, a second call with a different activity returns the first adapter
     * unchanged unless it has been garbage collected.
     */
    public FeedCardRecyclerAdapter getAdapter(@Nullable Activity activity) {

        // reuse the last adapter while it is still alive
        if (null != mAdapterRef && null != mAdapterRef.get()) {
            return mAdapterRef.get();
        }

        FeedModelCache feedModelCache = ComponentHolder.getFeedComponent().provideFeedModelCache();
        // The model is looked up again here instead of being kept from the constructor, so the
        // adapter uses whatever model the cache holds now.
        FeedModel feedModel = feedModelCache.get(mFeedId);

        if (feedModel == null) {
            feedModel = feedModelCache.getFallback(mFeedId);
        }

        //card post evaluation, replaces placeholders with custom cards
        feedModel.postEvaluate(mCustomCards);

        // Reads the weak reference into a local so the listener cannot be collected between the
        // check and its use.
        OnFeedDatasetChangedListener onFeedDatasetChangedListener;
        if (mOnFeedDatasetChangedListenerRef == null || mOnFeedDatasetChangedListenerRef.get() == null) {
            onFeedDatasetChangedListener = null;
        } else {
            onFeedDatasetChangedListener = mOnFeedDatasetChangedListenerRef.get();
        }

        FeedCardRecyclerAdapter adapter = new FeedCardRecyclerAdapter(feedModel.getCards(), onFeedDatasetChangedListener);

        if (null != activity) {
            adapter.setActivity(activity);
        }

        // Only a weak reference is kept, so once callers drop the adapter, the next call builds a
        // fresh one.
        mAdapterRef = new WeakReference<>(adapter);
        return adapter;
    }
}
