/*
 * Item decoration that sets each grid cell's offsets from its adapter position. The column is the
 * position modulo the span count, and the left and right shares are chosen so that neighbouring
 * cells always add up to one spacing.
 */
package com.talnorio.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a RecyclerView grid; with includeEdge the outer edges get the
 * same spacing too. The span count is the grid layout manager's.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final boolean mIncludeEdge;

    private GridSpacingItemDecoration(Builder builder) {
        mSpacing = builder.mSpacing;
        mIncludeEdge = builder.mIncludeEdge;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position keep their offsets unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Other layout managers count as one column, and every item is assumed to span a single
        // column.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;

        if (mIncludeEdge) {
            // Example with spacing 10 and 3 spans: the columns get left/right 10/3, 7/6 and 4/10.
            // Each inner gap is 3+7 or 6+4 = 10, because column c's right and column c+1's left
            // use the same rounded term.
            outRect.left = mSpacing - column * mSpacing / spanCount;
            outRect.right = (column + 1) * mSpacing / spanCount;
            if (position < spanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;
        } else {
            // With spacing 10 and 3 spans: 0/7, 3/4 and 6/0. The inner gaps 7+3 and 4+6 are both
            // 10, and the outer edges stay at 0.
            outRect.left = column * mSpacing / spanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / spanCount;
            // Top spacing on every row but the first, and no bottom spacing at all.
            if (position >= spanCount) {
                outRect.top = mSpacing;
            }
        }
    }

    public static final class Builder {
        private int mSpacing;
        private boolean mIncludeEdge;

        private Builder() {
        }

        public Builder spacing(int spacing) {
            mSpacing = spacing;
            return this;
        }

        public Builder includeEdge(boolean includeEdge) {
            mIncludeEdge = includeEdge;
            return this;
        }

        public GridSpacingItemDecoration build() {
            return new GridSpacingItemDecoration(this);
        }
    }
}
