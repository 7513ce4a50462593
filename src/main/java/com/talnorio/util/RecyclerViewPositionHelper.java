/*
 * Returns the adapter position of the first child, in the layout manager's child order, whose
 * decorated bounds overlap the padded visible area along the scroll axis.
 */
package com.talnorio.util;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Finds the adapter position of the first visible child of a RecyclerView whatever its layout
 * manager.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;

    private final RecyclerView.LayoutManager mLayoutManager;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // Captured once, so the RecyclerView must already have its layout manager, and a later
        // setLayoutManager is not seen by this helper.
        mLayoutManager = recyclerView.getLayoutManager();
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    /**
     * The adapter position of the first child that is at least partly on screen, or
     * RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        // The vertical axis is used whenever the layout can scroll vertically, otherwise the
        // horizontal one.
        OrientationHelper helper = mLayoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(mLayoutManager)
                : OrientationHelper.createHorizontalHelper(mLayoutManager);
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();
        for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
            View child = mLayoutManager.getChildAt(i);
            // The comparisons are strict: a child whose end sits exactly at the start edge, or
            // whose start sits at the end edge, does not count as visible.
            if (helper.getDecoratedStart(child) < end && helper.getDecoratedEnd(child) > start) {
                return mRecyclerView.getChildAdapterPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
