/*
 * Wraps a color int, with an optional extras bundle, and maps it to a button style. The color is
 * compared against a fixed set of palette colors from resources, each tied to its own button
 * style; when none matches, the style named by the theme's styled-button attribute is used.
 * getButtonBackground builds on that mapping and reads the android:background drawable from the
 * chosen style.
 */
package com.avast.android.feed.style;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.TypedValue;

import com.avast.android.feed.R;
import com.avast.android.utils.android.ResourcesUtils;

public class StyleColor {

    @ColorInt
    private int mColor;

    @Nullable
    private Bundle mExtras;

    public StyleColor(@ColorInt int color) {
        mColor = color;
    }

    @Nullable
    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(@Nullable Bundle extras) {
        mExtras = extras;
    }

    /**
     * Get the background drawable of the button style corresponding to this color
     */
    @Nullable
    public Drawable getButtonBackground(@NonNull Context ctx) {
        Resources.Theme theme = ctx.getTheme();

        // A style of 0 means none was found, so no attributes are read and null is returned.
        @StyleRes int buttonStyle = getButtonStyle(ctx);
        if (buttonStyle != 0) {
            TypedArray attributeArray = theme.obtainStyledAttributes(buttonStyle, R.styleable.Feed_ImageButton);
            if (attributeArray == null) {
                return null;
            }
            Drawable background = attributeArray.getDrawable(R.styleable.Feed_ImageButton_android_background);
            // The drawable is read before the TypedArray is recycled, since a recycled array can
            // no longer be read.
            attributeArray.recycle();
            return background;
        }
        return null;
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    @StyleRes
    public int getButtonStyle(@NonNull Context ctx) {
        Resources resources = ctx.getResources();
        // Matching compares exact color ints, so a color that differs from a palette resource in
        // any channel, alpha included, skips every branch and falls through to the theme lookup.
        if (mColor == ResourcesUtils.getColor(resources, R.color.ui_orange)) {
            return R.style.UI_Button_Color_Orange;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_red)) {
            return R.style.UI_Button_Color_Red;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_plum)) {
            return R.style.UI_Button_Color_Plum;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_blue)) {
            return R.style.UI_Button_Color_Blue;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_green)) {
            return R.style.UI_Button_Color_Green;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_dark)) {
            return R.style.UI_Button_Color_Dark;
        } else if (mColor == ResourcesUtils.getColor(resources, R.color.ui_white)) {
            return R.style.UI_Button_Color_White;
        }

        TypedValue typedValue = new TypedValue();
        // When the theme does not define the attribute, 0 is returned, which getButtonBackground
        // treats as having no style.
        if (ctx.getTheme().resolveAttribute(R.attr.uiStyledButtonStyle, typedValue, true)) {
            return typedValue.data;
        }
        return 0;
    }
}
