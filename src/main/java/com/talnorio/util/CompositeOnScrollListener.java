/*
 * Fans out list scroll callbacks to several listeners, since a list view holds only one scroll
 * listener.
 */
package com.talnorio.util;

import android.widget.AbsListView;

import java.util.LinkedList;
import java.util.List;

public class CompositeOnScrollListener implements AbsListView.OnScrollListener {

    /**
     * Listeners are called in the order they were added; one added twice is called twice, and
     * remove drops only its first occurrence.
     */
    private List<AbsListView.OnScrollListener> listeners = new LinkedList<>();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener listener : listeners) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void addListener(AbsListView.OnScrollListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AbsListView.OnScrollListener listener) {
        listeners.remove(listener);
    }
}
