/*
 * A RecyclerView scroll listener that reports each scroll event's direction to a single callback,
 * chosen by the sign of the vertical delta.
 */
package com.talnorio.util;

import android.support.v7.widget.RecyclerView;

public class RecycleViewScrollerDetectorHelper extends RecyclerView.OnScrollListener {

    private OnDetectScrollListener onDetectScrollListener;

    public RecycleViewScrollerDetectorHelper(OnDetectScrollListener onDetectScrollListener) {
        super();
        this.onDetectScrollListener = onDetectScrollListener;
    }



    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // A positive dy calls the down callback and a negative dy calls the up callback. Zero or a
        // null listener calls nothing.
        if(onDetectScrollListener != null){
            //Detect if down scrolling
            if(dy > 0){

                onDetectScrollListener.onDownScrolling();
            }
            //Detect if up scrolling
            else if(dy < 0){

                onDetectScrollListener.onUpScrolling();
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

    }

    public static interface OnDetectScrollListener{
        public void onDownScrolling();
        public void onUpScrolling();
    }
}
