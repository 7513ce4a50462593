/*
 * Holds the three gradient colors of the action button and builds the button background from them
 * once, in the constructor. On API 21 and later the background is an oval gradient inside a
 * ripple. Before that it is a state list that lays a translucent black oval over the gradient
 * while pressed. Equality and hash code use only the three colors, so two themes with equal colors
 * are equal even though each holds its own drawable.
 */
package com.avast.android.ui.view.maintile;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.annotation.ColorInt;

public class MainActionButtonTheme {

    /**
     * Read directly by MainActionButton to color the splash.
     */
    protected final int mButtonStartColor;
    protected final int mButtonCenterColor;
    protected final int mButtonEndColor;
    private final Drawable mButtonBackground;

    public MainActionButtonTheme(@ColorInt int buttonStartColor, @ColorInt int buttonCenterColor, @ColorInt int buttonEndColor) {
        this.mButtonStartColor = buttonStartColor;
        this.mButtonCenterColor = buttonCenterColor;
        this.mButtonEndColor = buttonEndColor;

        // Built once; getButtonBackground returns this same instance every time.
        mButtonBackground = createBackgroundDrawable(buttonStartColor, buttonCenterColor, buttonEndColor);
    }

    private Drawable createBackgroundDrawable(@ColorInt int buttonStartColor, @ColorInt int buttonCenterColor, @ColorInt int buttonEndColor) {
        GradientDrawable fillDrawable;

        // setOrientation and setColors are only available from API 16
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fillDrawable = new GradientDrawable();
            fillDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            fillDrawable.setColors(new int[]{buttonStartColor, buttonCenterColor, buttonEndColor});
        } else {
            //noinspection deprecation
            fillDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{buttonStartColor, buttonCenterColor, buttonEndColor});
        }

        // The oval shape gives the round button, with the gradient running from bottom-left to
        // top-right through the center color.
        fillDrawable.setShape(GradientDrawable.OVAL);
        fillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        ShapeDrawable ripple = new ShapeDrawable(new OvalShape());
        ripple.getPaint().setColor(android.graphics.Color.BLACK);
        // Alpha 30 out of 255; getColor then returns black with this alpha, and that color is used
        // for the ripple on API 21+.
        ripple.getPaint().setAlpha(30);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // You do not need to pass in a mask if the color is not transparent
            return new RippleDrawable(ColorStateList.valueOf(ripple.getPaint().getColor()), fillDrawable, null);
        } else {
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, ripple});

            StateListDrawable stateListDrawable = new StateListDrawable();
            //noinspection AndroidLintInlinedApi
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawable);
            // An empty state set matches every state, and StateListDrawable picks the first
            // matching entry, so this entry must come after the pressed one.
            stateListDrawable.addState(new int[]{}, fillDrawable);

            return stateListDrawable;
        }
    }

    public Drawable getButtonBackground() {
        return mButtonBackground;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        MainActionButtonTheme simpleTheme = (MainActionButtonTheme) o;

        if (mButtonStartColor != simpleTheme.mButtonStartColor) {
            return false;
        }
        if (mButtonCenterColor != simpleTheme.mButtonCenterColor) {
            return false;
        }
        return mButtonEndColor == simpleTheme.mButtonEndColor;

    }

    @Override
    public int hashCode() {
        // Combines the colors with the usual multiplier 31; overflow simply wraps. Example: colors
        // 1, 2, 3 give (1*31+2)*31+3 = 1026.
        int result = mButtonStartColor;
        result = 31 * result + mButtonCenterColor;
        result = 31 * result + mButtonEndColor;
        return result;
    }
}
