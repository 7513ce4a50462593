/*
 * A page layout of the screen saver carousel that gives the pager's scroll transform two setters:
 * one scale for both axes, and an opacity.
 */
package com.talnorio.screensaver.photos;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One page of the screen saver carousel; CarouselPagerAdapter grows the focused page and fades its
 * neighbours while the pager scrolls.
 */
public class CarouselLinearLayout extends LinearLayout {

    public CarouselLinearLayout(Context context) {
        super(context);
    }

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scales the page around its centre, the same factor in both directions.
     */
    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Passes straight to setAlpha, where 0 is fully transparent and 1 fully opaque.
     */
    public void setOpacity(float opacity) {
        setAlpha(opacity);
    }
}
