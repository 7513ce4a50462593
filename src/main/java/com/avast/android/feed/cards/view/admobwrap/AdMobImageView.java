/*
 * Image view that reports a finished touch to an OnTouchUpListener. onTouchEvent tracks down and
 * up, fires the listener on a qualifying up and then defers to AppCompatImageView for the real
 * handling and result.
 */
package com.avast.android.feed.cards.view.admobwrap;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Wrapper class to be able to detect onTouch event on the ImageView.
 */
public class AdMobImageView extends AppCompatImageView implements AdMobView {

    private OnTouchUpListener mOnTouchUpListener;
    /**
     * Remembers that a down arrived; reset on every up, whether or not the callback fired.
     */
    private boolean mClickStarted;

    public AdMobImageView(Context context) {
        super(context);
    }

    public AdMobImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tracking runs only while a listener is set, so a down that arrives before
        // setOnTouchUpListener is not recorded.
        if (mOnTouchUpListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mClickStarted = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // If the view is clickable, the parent's pressed state must still be on at
                    // release; a non-clickable view fires on any up that follows a down.
                    if (mClickStarted && (!isClickable() || isPressed())) {
                        mOnTouchUpListener.onTouchUp();
                    }
                    mClickStarted = false;
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
        mOnTouchUpListener = onTouchUpListener;
    }
}
