/*
 * Sizes a frame layout so its height follows its width by a ratio taken from a layout attribute or
 * set in code. When the ratio is null or negative, it measures like a plain FrameLayout.
 */
package com.talnorio.myrollshared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talnorio.myrollshared.R;

public class ProportionalFrameLayout extends FrameLayout {

    private Float prop;

    public ProportionalFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProportionalFrameLayout(Context context) {
        super(context);
    }

    public ProportionalFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ThumbnailItemView,
                0, 0);

        try {
            // Stores the reciprocal of the attribute, so an attribute of 2 gives prop 0.5 and a
            // height twice the width. When the attribute is absent, the default -1 yields -1,
            // which turns the ratio off.
            prop = 1/a.getFloat(R.styleable.ThumbnailItemView_propoprtion, -1);
        } finally {
            a.recycle();
        }

    }

    public void setProp(Float prop) {
        this.prop = prop;
    }

    /** Width to height; null or negative when the height is measured as usual. */
    public Float getProp() {
        return prop;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if(prop != null && !(prop < 0)) {
            // Example: a spec width of 420 with 10 padding on each side and prop 0.5 gives a width
            // of 400 and a height of (int)(400 / 0.5) = 800. The children are then measured with
            // that height as EXACTLY.
            int width = MeasureSpec.getSize(widthMeasureSpec)-getPaddingRight()-getPaddingLeft();
            int height = (int) (width / prop);

            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
