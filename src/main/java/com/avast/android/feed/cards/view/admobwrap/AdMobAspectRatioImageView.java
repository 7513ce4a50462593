/*
 * Adds a touch-up callback to the aspect-ratio image view: onTouchEvent notices a press followed
 * by a release and notifies the listener given to setOnTouchUpListener. It then always passes the
 * event to the parent class, so normal touch handling still runs.
 */
package com.avast.android.feed.cards.view.admobwrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.avast.android.feed.view.AspectRatioImageView;

/**
 * Wrapper class to be able to detect onTouch event on the AspectRatioImageView.
 */
public class AdMobAspectRatioImageView extends AspectRatioImageView implements AdMobView {

    private OnTouchUpListener mOnTouchUpListener;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so an up with no earlier down seen here does
     * not fire the callback.
     */
    private boolean mClickStarted;

    public AdMobAspectRatioImageView(Context context) {
        super(context);
    }

    public AdMobAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobAspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnTouchUpListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mClickStarted = true;
                    break;
                case MotionEvent.ACTION_UP:
                    // A clickable view must still be pressed when released, since the parent
                    // clears pressed when the finger leaves it; a non-clickable view fires on any
                    // up after a down.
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
