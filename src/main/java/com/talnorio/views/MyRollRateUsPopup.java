/*
 * Supplies the hooks of the shared RateUsPopup for this app: feedback is sent through MyRollUtils
 * with this view's context, and the toolbar, stars row, result text and action view are found by
 * id among this view's children.
 */
package com.talnorio.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.views.RateUsPopup;
import com.talnorio.util.MyRollUtils;

/**
 * The rate us popup.
 *
 */
public class MyRollRateUsPopup extends RateUsPopup {

    /** {@inheritDoc} */
    public MyRollRateUsPopup(Context context) {
        // All three constructors only pass their arguments to RateUsPopup.
        super(context);
    }

    /** {@inheritDoc} */
    public MyRollRateUsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {@inheritDoc} */
    public MyRollRateUsPopup(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** {@inheritDoc} */
    @Override
    protected void sendFeedback() {
        MyRollUtils.sendFeedback(getContext());
    }

    /** {@inheritDoc} */
    @Override
    protected Toolbar getToolbar() {
        // findViewById returns null for an id missing from the layout, and a view of another type
        // fails the cast with ClassCastException.
        return (Toolbar) findViewById(R.id.toolbar);
    }

    /** {@inheritDoc} */
    @Override
    protected LinearLayout getStars() {
        return (LinearLayout) findViewById(R.id.stars);
    }

    /** {@inheritDoc} */
    @Override
    protected TextView getResultText() { return (TextView) findViewById(R.id.result_text); }

    /** {@inheritDoc} */
    @Override
    protected TextView getAction() {
        return (TextView) findViewById(R.id.action);
    }
}
