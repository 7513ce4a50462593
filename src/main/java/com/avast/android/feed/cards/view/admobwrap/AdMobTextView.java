/*
 * Text view that calls an OnTouchUpListener when a press on it ends. onTouchEvent sets a flag on
 * down, checks it and the pressed state on up, and then always hands the event to
 * AppCompatTextView, whose return value decides whether the touch is consumed.
 */
package com.avast.android.feed.cards.view.admobwrap;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Wrapper class to be able to detect onTouch event on the TextView.
 */
public class AdMobTextView extends AppCompatTextView implements AdMobView {

    private OnTouchUpListener mOnTouchUpListener;
    /**
     * Cleared on each up, so every callback needs its own fresh down.
     */
    private boolean mClickStarted;

    public AdMobTextView(Context context) {
        super(context);
    }

    public AdMobTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnTouchUpListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mClickStarted = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // A clickable text view must still be pressed at release; when not clickable,
                    // any up after a recorded down fires.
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
