/*
 * Sizes a frame layout so its width follows its height by a ratio taken from a layout attribute or
 * set in code. When the ratio is null or negative, it measures like a plain FrameLayout.
 */
package com.talnorio.myrollshared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talnorio.myrollshared.R;

public class ProportionalFrameLayoutByHeight extends FrameLayout {

    private Float prop;

    public ProportionalFrameLayoutByHeight(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalFrameLayoutByHeight(Context context) {
        super(context);
    }

    public ProportionalFrameLayoutByHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ThumbnailItemView,
                0, 0);

        try {
            // Keeps the reciprocal of the attribute as width over height. The default -1 stays
            // negative and disables the ratio.
            prop = 1/a.getFloat(R.styleable.ThumbnailItemView_propoprtion, -1);
        } finally {
            a.recycle();
        }

    }

    public void setProp(Float prop) {
        this.prop = prop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(prop != null && !(prop < 0)) {
            int height = MeasureSpec.getSize(heightMeasureSpec)-getPaddingTop()-getPaddingBottom();
            // Example: a spec height of 320 with 10 padding top and bottom and prop 0.5 gives a
            // height of 300 and a width of (int)(300 * 0.5) = 150, which the children receive as
            // an EXACTLY width spec.
            int width = (int)(height * prop);

            setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
