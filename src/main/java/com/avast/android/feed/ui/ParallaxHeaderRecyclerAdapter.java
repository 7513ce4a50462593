/*
 * Wraps another RecyclerView adapter and places a fixed header at position 0, which shifts every
 * wrapped item down by one. Positions, view types and change notifications are translated between
 * the two adapters. Positions differ by one. View types are renumbered through a local map so they
 * never clash with the header's type 0. A forwarding observer passes on the wrapped adapter's
 * change events with the offset added. A scroll listener on the recycler fades and slides the
 * header as the list scrolls. Flags pair the registrations and the wrapped adapter's attach and
 * detach callbacks, so neither callback is forwarded twice in a row.
 */
package com.avast.android.feed.ui;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.avast.android.feed.ui.utils.DisplayUtils;
import com.avast.android.feed.ui.utils.RatioUtils;

import java.util.Map;

public class ParallaxHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header holder is recognised by this type in the bind and window-attach callbacks, which
     * skip it because the wrapped adapter never created it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Local ids for wrapped types start at 1, because the counter is incremented before use, so
     * they never equal this header type.
     */
    private static final int TYPE_HEADER = 0;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * The frame fills the header's slot in the list, while the inner header view is the one that
     * gets faded and translated inside it.
     */
    private View mHeaderFrame;
    private View mHeaderView;

    private RecyclerView.OnScrollListener mOnScrollListener;

    private final ForwardingAdapterDataObserver mObserver;
    /**
     * Maps each local view type to the wrapped adapter's view type. It is cleared when the wrapped
     * adapter is replaced.
     */
    private final ArrayMap<Integer, Integer> mViewTypesMapping;
    /**
     * Last local id handed out. It is not reset when the map is cleared, so ids keep growing
     * across adapter swaps.
     */
    private int mLocalViewType = 0;

    private boolean mIsAttachedToRecyclerView;
    /**
     * Records whether the wrapped adapter has been told it is attached. This keeps attach and
     * detach from being forwarded twice in a row.
     */
    private boolean mOnAttachedCalled;
    // Set when a detach dropped the scroll listener and the forwarding observer.
    private boolean mDetachedFromRecyclerView;

    /**
     * Zero means the header has not been measured yet. translateHeader measures it on first use
     * and keeps the first nonzero value.
     */
    private int mHeaderHeight = 0;
    private int mHeaderScrollRange = 0;
    /**
     * 100dp converted to pixels once, at construction. It is the farthest the header is shifted
     * down.
     */
    private final int mHeaderMaxTranslationPx;
    private boolean mBlockHeaderAlphaChanges;

    public ParallaxHeaderRecyclerAdapter(RecyclerView recyclerView, View headerView, @Nullable RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        mRecyclerView = recyclerView;

        FrameLayout headerFrame = new FrameLayout(recyclerView.getContext());
        // Copies the header's layout params, so the header must already have them. FeedView sets
        // default ones before this point.
        headerFrame.setLayoutParams(new ViewGroup.LayoutParams(headerView.getLayoutParams()));

        // A view can have only one parent, so the header is detached from any old parent before it
        // goes into the frame.
        ViewParent headerParent = headerView.getParent();
        if (headerParent != null && headerParent instanceof ViewGroup) {
            ((ViewGroup) headerParent).removeView(headerView);
        }

        headerFrame.addView(headerView);
        mHeaderFrame = headerFrame;
        mHeaderView = headerView;
        mAdapter = adapter;

        mObserver = new ForwardingAdapterDataObserver();
        // The constructor registers only the observer, and only when an adapter was given. The
        // scroll listener is first added by setAdapter or by a re-attach.
        registerForwardingObserver();
        mViewTypesMapping = new ArrayMap<>();
        mHeaderMaxTranslationPx = DisplayUtils.convertDpToPx(100);
    }

    private void registerOnScrollListener() {
        // Each call creates a new listener and overwrites the field. The old one must therefore be
        // removed first, as setAdapter does, or it would stay on the recycler with nothing left to
        // remove it by.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mHeaderView != null) {
                    translateHeader(recyclerView.computeVerticalScrollOffset());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mHeaderView != null) {
                    translateHeader(recyclerView.computeVerticalScrollOffset());
                }
            }
        };
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private void unregisterOnScrollListener() {
        mRecyclerView.removeOnScrollListener(mOnScrollListener);
    }

    private void translateHeader(int currentScrollY) {
        // Scroll range is the measured height minus the top padding. For example, a 600px header
        // with 48px of status-bar padding gives a 552px range.
        if (mHeaderHeight == 0) {
            mHeaderHeight = mHeaderView.getMeasuredHeight();
            mHeaderScrollRange = mHeaderHeight - mHeaderView.getPaddingTop();
        }
        // Past the range the header is fully hidden and held at the full translation. Below it,
        // alpha and translation come from the same ratio, so translation = (1 − alpha) × max: an
        // alpha of 0.25 means 0.75 of the full shift.
        if (currentScrollY >= mHeaderScrollRange) {
            if (!mBlockHeaderAlphaChanges) {
                mHeaderView.setAlpha(0);
            }
            mHeaderView.setTranslationY(mHeaderMaxTranslationPx);
        } else if (currentScrollY >= 0) {
            if (!mBlockHeaderAlphaChanges) {
                mHeaderView.setAlpha(computeHeaderAlpha(currentScrollY));
            }
            mHeaderView.setTranslationY(computeHeaderTranslation(currentScrollY));
        }
    }

    public float computeHeaderTranslation(int currentScrollY) {
        return RatioUtils.ratio(0, mHeaderScrollRange, currentScrollY) * mHeaderMaxTranslationPx;
    }

    public float computeHeaderAlpha(int currentScrollY) {
        return 1f - RatioUtils.ratio(0, mHeaderScrollRange, currentScrollY);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(mHeaderFrame);
        }
        // viewType must be one that getItemViewType produced; an unknown key gives a null that
        // fails on unboxing. With no wrapped adapter the count is 1, so only the header type
        // arrives here.
        return mAdapter.onCreateViewHolder(parent, mViewTypesMapping.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ignore header of adapter
        if (holder instanceof HeaderViewHolder) {
            return;
        }

        // Outer position 1 is wrapped position 0.
        int forwardedPos = position - 1;

        if (forwardedPos == 0) {
            // Uses the first item's current top, negated, as a scroll value. An item below the top
            // edge gives a negative value, which translateHeader ignores.
            translateHeader(-holder.itemView.getTop());
        }

        mAdapter.onBindViewHolder(holder, forwardedPos);
    }

    @Override
    public int getItemCount() {
        // The header always counts as one item, even without a wrapped adapter.
        return mAdapter != null ? mAdapter.getItemCount() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        int forwardedViewType = mAdapter.getItemViewType(position - 1);

        // Reverse lookup by value, so each wrapped type gets only one local id. For example,
        // wrapped types 5, 7, 5 become local types 1, 2, 1.
        if (mViewTypesMapping.containsValue(forwardedViewType)) {
            for (Map.Entry<Integer, Integer> entry : mViewTypesMapping.entrySet()) {
                if (entry.getValue() == forwardedViewType) {
                    return entry.getKey();
                }
            }
        }
        // Increment before use, so the first wrapped type maps to 1.
        mLocalViewType++;
        mViewTypesMapping.put(mLocalViewType, forwardedViewType);
        return mLocalViewType;
    }

    @Override
    public long getItemId(int position) {
        // The id is the outer position, so it follows the position rather than the item.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // An attach after a detach registers again what the detach dropped.
        if (mDetachedFromRecyclerView) {
            registerOnScrollListener();
            registerForwardingObserver();
            mDetachedFromRecyclerView = false;
        }
        // Tells the wrapped adapter only if it has not already been told.
        notifyAttachedToRecyclerView();
        mIsAttachedToRecyclerView = true;
    }

    private void notifyAttachedToRecyclerView() {
        if (mAdapter != null && !mOnAttachedCalled) {
            mAdapter.onAttachedToRecyclerView(mRecyclerView);
            mOnAttachedCalled = true;
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // A detached wrapper drops its scroll listener and observer, so it no longer reacts to the
        // recycler or to the wrapped data.
        unregisterOnScrollListener();
        unregisterForwardingObserver();
        mDetachedFromRecyclerView = true;
        notifyDetachedAdapterFromRecyclerView();
        mIsAttachedToRecyclerView = false;
    }

    private void notifyDetachedAdapterFromRecyclerView() {
        if (mAdapter != null && mOnAttachedCalled) {
            mAdapter.onDetachedFromRecyclerView(mRecyclerView);
            mOnAttachedCalled = false;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (mAdapter != null && !(holder instanceof HeaderViewHolder)) {
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mAdapter != null && !(holder instanceof HeaderViewHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    public void setAdapter(@Nullable RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // The old adapter hears about the detach before it is replaced, and the new one hears
        // about the attach after, but only while this wrapper is attached.
        if (mIsAttachedToRecyclerView) {
            notifyDetachedAdapterFromRecyclerView();
        }
        unregisterOnScrollListener();
        unregisterForwardingObserver();
        mAdapter = adapter;
        // Local ids point to the old adapter's types, so the map must be emptied before new types
        // are looked up.
        mViewTypesMapping.clear();
        registerOnScrollListener();
        registerForwardingObserver();
        if (mIsAttachedToRecyclerView) {
            notifyAttachedToRecyclerView();
        }
        // A full refresh is needed because every position and view type may have changed.
        notifyDataSetChanged();
    }

    private void registerForwardingObserver() {
        // With no wrapped adapter there is nothing to observe, so both methods do nothing.
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mObserver);
        }
    }

    private void unregisterForwardingObserver() {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
    }

    private class ForwardingAdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full refresh keeps the type map, which stays valid because the wrapped adapter is
            // unchanged.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Adds the header offset. A wrapped change at 0 for 2 items becomes outer positions 1
            // and 2.
            notifyItemRangeChanged(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + 1, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // RecyclerView moves a single item at a time.
            notifyItemMoved(fromPosition + 1, toPosition + 1);
        }
    }
}
