/*
 * Lets several scroll listeners observe one RecyclerView by installing a single composite listener
 * at construction that passes each scroll callback on to a list. Callers register through
 * addOnScrollListener and removeOnScrollListener, which edit that list, while setOnScrollListener
 * refuses anything but the composite. StoppableOnScrollListener adds a flag that mutes a listener
 * without removing it.
 */
package com.talnorio.myrollshared.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.LinkedList;
import java.util.List;

public class MultiListenersRecycleView extends RecyclerView {

    /**
     * Created in init by every constructor, so the add and remove methods always find it in place.
     */
    private OnScrollListenerComposite listener;

    public MultiListenersRecycleView(Context context) {
        super(context);
        init();
    }

    public MultiListenersRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiListenersRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        listener = new OnScrollListenerComposite();
        setOnScrollListener(listener);
    }

    /**
     * Only the composite passes. Any other listener throws, so the one installed in init is never
     * replaced and outside listeners must go through addOnScrollListener.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        if(l instanceof OnScrollListenerComposite)
            super.setOnScrollListener(l);
        else
            throw new UnsupportedOperationException("Use addListener to add listeners to this view");
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener l) {
        listener.addListener(l);
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener l) {
        listener.removeListener(l);
    }

    private class OnScrollListenerComposite extends  RecyclerView.OnScrollListener {
        private List<RecyclerView.OnScrollListener> listeners;

        public OnScrollListenerComposite() {
            listeners = new LinkedList<>();
        }

        /**
         * There is no duplicate check: a listener added twice gets every callback twice, and each
         * removeListener call drops only one occurrence, matched with equals.
         */
        public void addListener(RecyclerView.OnScrollListener l) {
            listeners.add(l);
        }

        public void removeListener(RecyclerView.OnScrollListener l) {
            listeners.remove(l);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Listeners are called in the order they were added.
            for (OnScrollListener l : listeners)
                l.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            for (OnScrollListener l : listeners)
                l.onScrolled(recyclerView, dx, dy);
        }

    }

    /**
     * While isStopped is true both callbacks return at once, so a stopped listener stays
     * registered but does nothing. Subclasses override the Logic methods, which are empty by
     * default, instead of the callbacks.
     */
    public static abstract class StoppableOnScrollListener extends RecyclerView.OnScrollListener {

        private boolean isStopped = false;

        public boolean isStopped() {
            return isStopped;
        }

        public void setStopped(boolean isStopped) {
            this.isStopped = isStopped;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if(isStopped)
                return;

            onScrollStateChangedLogic(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(isStopped)
                return;

            onScrolledLogic(recyclerView, dx, dy);
        }

        public void onScrollStateChangedLogic(RecyclerView recyclerView, int newState) {

        }

        public void onScrolledLogic(RecyclerView recyclerView, int dx, int dy) {

        }

    }
}
