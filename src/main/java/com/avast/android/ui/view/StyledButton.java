/*
 * Provides a button that draws its text in a bundled semibold font and can switch to another style
 * at runtime. After inflation the font is loaded from assets. setStyle then reads text appearance,
 * color, background and size from a style resource and applies only the entries that style sets.
 * setTextStyle keeps the current typeface across the text-appearance change, so the custom font
 * survives a style switch.
 */
package com.avast.android.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.avast.android.ui.R;
import com.avast.android.ui.utils.CompatUtils;

/**
 * Button with a custom font and its own style switching.
 */
public class StyledButton extends AppCompatButton {
    public StyledButton(Context context) {
        this(context, null);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        // The two-argument form passes the uiStyledButtonStyle theme attribute as the default
        // style, so buttons inflated from XML pick up the theme's button style.
        this(context, attrs, R.attr.uiStyledButtonStyle);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set the default font
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Semibold.ttf"));
    }

    /**
     * Applies the text appearance, text color, background and text size of the given style.
     *
     * @param styleRes Resource style, must contain only supported values ({@link R.styleable#UI_StyledButton}).
     */
    public void setStyle(@StyleRes int styleRes) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(styleRes, R.styleable.UI_StyledButton);
        if (typedArray == null) {
            return;
        }

        int textStyleRes = typedArray.getResourceId(R.styleable.UI_StyledButton_android_textAppearance, -1);
        ColorStateList textColorStateList = typedArray.getColorStateList(R.styleable.UI_StyledButton_android_textColor);
        Drawable backgroundDrawable = typedArray.getDrawable(R.styleable.UI_StyledButton_android_background);

        // Text size is read with the current size as the fallback, so an absent attribute yields
        // an equal value and no resize. For example, a current size of 42px and no textSize entry
        // gives 42, and isTextSizeChanged is false.
        float defaultTextSize = getTextSize();
        float textSize = typedArray.getDimension(R.styleable.UI_StyledButton_android_textSize, defaultTextSize);
        boolean isTextSizeChanged = textSize != defaultTextSize;

        // Every value is copied out before recycling, because the TypedArray must not be read
        // after it is recycled.
        typedArray.recycle();

        if (backgroundDrawable != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setBackground(backgroundDrawable);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                CompatUtils.setBackground(this, backgroundDrawable);
            } else {
                setBackgroundDrawable(backgroundDrawable);
            }
        }

        if (textStyleRes != -1) {
            setTextStyle(textStyleRes);
        }
        if (textColorStateList != null) {
            setTextColor(textColorStateList);
        }

        if (isTextSizeChanged) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void setTextStyle(@StyleRes int styleRes) {
        // setTextAppearance can replace the typeface, so the current one is saved here and
        // restored afterwards.
        final Typeface currentTypeface = getTypeface();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(styleRes);
        } else {
            //noinspection deprecation
            setTextAppearance(getContext(), styleRes);
        }

        setTypeface(currentTypeface);
    }
}
