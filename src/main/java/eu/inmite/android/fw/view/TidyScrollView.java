/*
 * Lets the ScrollView decide as usual, but at the first move in a gesture where it wants to
 * intercept, compares the distance from the down point along each axis, stores the verdict in
 * mForceTakeOff and applies it until up or cancel.
 */
package eu.inmite.android.fw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that stops intercepting touch events once a gesture turns out to be
 * mostly horizontal, so horizontally scrolling children can handle it.
 */
public class TidyScrollView extends ScrollView {

    /**
     * Set only on ACTION_DOWN, so distances are measured from the gesture's start, not from the
     * previous move.
     */
    private int mLastMotionX;
    private int mLastMotionY;

    // Null, because we don't know yet.
    private Boolean mForceTakeOff = null;

    public TidyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TidyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Called first on every event so the ScrollView still sees each one and keeps its own drag
        // state.
        boolean isInterceptChildHandlingEvent = super.onInterceptTouchEvent(ev);

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mForceTakeOff = null;
                mLastMotionX = (int) ev.getX();
                mLastMotionY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isInterceptChildHandlingEvent) {
                    if (mForceTakeOff == null) {
                        int x = (int) ev.getX();
                        int y = (int) ev.getY();
                        int xDiff = Math.abs(x - mLastMotionX);
                        int yDiff = Math.abs(y - mLastMotionY);
                        // Example: down at (100,100), move at (130,110) gives xDiff 30 and yDiff
                        // 10, so the child keeps the gesture; equal distances count as vertical.
                        if (xDiff > yDiff) {
                            mForceTakeOff = true;
                            isInterceptChildHandlingEvent = false;
                        } else {
                            mForceTakeOff = false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mForceTakeOff = null;
                break;
        }

        if (mForceTakeOff != null) {
            // Once true, every later event in the gesture returns false; once false, the
            // ScrollView's own answer passes through.
            return mForceTakeOff ? false : isInterceptChildHandlingEvent;
        }

        return isInterceptChildHandlingEvent;
    }
}
