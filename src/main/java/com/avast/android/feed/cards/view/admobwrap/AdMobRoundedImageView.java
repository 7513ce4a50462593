/*
 * Wraps the rounded image view so that a release following a press triggers an OnTouchUpListener.
 * onTouchEvent updates a click-started flag on down and up and calls the listener when the up
 * qualifies. Every event still goes to RoundedImageView afterwards, and its result is returned
 * unchanged.
 */
package com.avast.android.feed.cards.view.admobwrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Wrapper class to be able to detect onTouch event on the RoundedImageView.
 */
public class AdMobRoundedImageView extends RoundedImageView implements AdMobView {

    private OnTouchUpListener mOnTouchUpListener;
    /**
     * Raised by a down, lowered by the next up; only a raised flag lets an up fire.
     */
    private boolean mClickStarted;

    public AdMobRoundedImageView(Context context) {
        super(context);
    }

    public AdMobRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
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
                    // When clickable, the callback needs the pressed state still on, which is
                    // dropped once the finger moves off the view; a non-clickable view only needs
                    // a prior down.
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
