/*
 * Styled button that tells an OnTouchUpListener when a touch that began on it is released.
 * onTouchEvent records the down and fires the listener on the matching up. It then always forwards
 * the event to StyledButton, whose return value is used.
 */
package com.avast.android.feed.cards.view.admobwrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.avast.android.ui.view.StyledButton;

public class AdMobButton extends StyledButton implements AdMobView {

    private OnTouchUpListener mOnTouchUpListener;
    /**
     * True only between a down and the next up seen while a listener is set.
     */
    private boolean mClickStarted;

    public AdMobButton(Context context) {
        super(context);
    }

    public AdMobButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdMobButton(Context context, AttributeSet attrs, int defStyleAttr) {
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
                    // Requires a recorded down; when clickable the button must still be pressed,
                    // otherwise any up after a down counts.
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
