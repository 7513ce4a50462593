/*
 * Compares the last fully visible item's position each time scrolling goes idle, and counts
 * reversals of direction. The count is reset whenever that position moves more than
 * itemsDistanceToHint from the lowest or highest position seen since the last reset. The
 * RecyclerView must use a LinearLayoutManager for the cast below; subclasses supply onSearch.
 */
package com.talnorio.screens.selection;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talnorio.myrollshared.views.MultiListenersRecycleView;

/*
    Calls onSearch once the user has changed scrolling direction a number of times
    while staying within a small range of items.
 */
public abstract class ScrollingSearchListener extends MultiListenersRecycleView.StoppableOnScrollListener {

    final int CHANGES_TO_HINT = 3;
    int itemsDistanceToHint;
    int changeDirections = 0;
    /**
     * minItem and maxItem bound the positions seen since the last reset. lastScrollingDir is not
     * cleared on reset, so the first move after a reset counts only if it reverses the previous
     * direction.
     */
    int minItem = -1;
    int maxItem = -1;
    int lastItem = -1;
    int lastScrollingDir = 0;

    public ScrollingSearchListener(int itemsDistanceToHint) {
        this.itemsDistanceToHint = itemsDistanceToHint;
    }

    @Override
    public void onScrollStateChangedLogic(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE){
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The position tracked is the last completely visible item.
            // -1 means no item is fully visible, and the check is skipped.
            final int lastCompletelyVisibleItem = manager.findLastCompletelyVisibleItemPosition();

            if (lastCompletelyVisibleItem == -1)
                return;

            if (lastItem == -1 || Math.abs(minItem - lastCompletelyVisibleItem) > itemsDistanceToHint || Math.abs(maxItem - lastCompletelyVisibleItem) > itemsDistanceToHint) {
                lastItem = lastCompletelyVisibleItem;
                minItem = lastCompletelyVisibleItem;
                maxItem = lastCompletelyVisibleItem;
                changeDirections = 0;
            } else if (lastItem != lastCompletelyVisibleItem) {
                int scrollingDir = lastItem <= lastCompletelyVisibleItem ? 1 : -1;
                minItem = Math.min(minItem, lastCompletelyVisibleItem);
                maxItem = Math.max(maxItem, lastCompletelyVisibleItem);
                lastItem = lastCompletelyVisibleItem;

                if (scrollingDir != lastScrollingDir) {
                    changeDirections++;
                    lastScrollingDir = scrollingDir;
                }

                // Example on a fresh listener with distance 5: idle stops at 10 (reset), 14 (count
                // 1), 12 (count 2) and 13 (count 3) fire onSearch. Further reversals push the
                // count past 3 and do not fire again until a reset.
                if (changeDirections == CHANGES_TO_HINT) {
                    onSearch();
                }
            }
        }
    }

    protected abstract void onSearch();
}
