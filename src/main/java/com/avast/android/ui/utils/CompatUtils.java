package com.avast.android.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.FloatRange;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This is an utility class to handle compatibility issues.
 */
public final class CompatUtils {

    /**
     * Sets text appearance and preserves original typeface.
     *
     * @param textView      to apply the style to
     * @param context       to use for pre-M style resolution
     * @param textAppearance resource to apply to the text view
     */
    public static void setTextAppearance(TextView textView, Context context, @StyleRes int textAppearance) {
        // Setting a text appearance can replace the typeface, so it is kept and restored
        // afterwards.
        Typeface tfCache = textView.getTypeface();

        // The context-free overload exists only from API 23; older releases need the deprecated
        // one.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            textView.setTextAppearance(textAppearance);
        } else {
            //noinspection deprecation
            textView.setTextAppearance(context, textAppearance);
        }
        textView.setTypeface(tfCache);
    }

    /**
     * Set the {@link ImageView} alpha value. Takes into account the SDK version of the device.
     *
     * @param imageView {@link ImageView} view to be changed
     * @param alpha     alpha value from 0 to 1
     */
    public static void setImageAlpha(ImageView imageView, @FloatRange float alpha) {
        // Maps 0..1 onto 0..255, e.g. 0.5 gives 127 after truncation; values outside 0..1 are not
        // clamped.
        int alphaInt = (int) (255 * alpha);

        // setImageAlpha exists only from API 16; older releases use the deprecated setAlpha(int).
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setAlpha(alphaInt);
        } else {
            imageView.setImageAlpha(alphaInt);
        }
    }


    /**
     * Sets new background to the given view. Use instead of {@link View#setBackgroundDrawable(Drawable)} to preserve all
     * paddings.
     */
    public static void setBackground(View view, Drawable newBackground) {
        // padding has to be saved here
        Rect backgroundPaddingRect = new Rect();
        // Fills in the drawable's own padding, which is added on top of the view's current
        // padding.
        newBackground.getPadding(backgroundPaddingRect);
        // Example: view top padding 8 plus background top padding 4 gives 12.
        int paddingTop = view.getPaddingTop() + backgroundPaddingRect.top;
        int paddingLeft = view.getPaddingLeft() + backgroundPaddingRect.left;
        int paddingRight = view.getPaddingRight() + backgroundPaddingRect.right;
        int paddingBottom = view.getPaddingBottom() + backgroundPaddingRect.bottom;

        // Throws NullPointerException earlier if newBackground is null, since getPadding is called
        // on it first.
        view.setBackgroundDrawable(newBackground);

        // setting the background overrides the padding, so the saved padding is applied again
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
