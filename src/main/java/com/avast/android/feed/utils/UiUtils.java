package com.avast.android.feed.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Px;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.avast.android.feed.R;

import java.util.Locale;

public class UiUtils {

    /**
     * Returns measured bounds of given text
     *
     * @param context Application context
     * @param text String of text
     * @param textSizeUnit which unit is used for textSize
     * @param textSize number of the required text size in required units
     * @param uppercase text transform - true for uppercase, false for no transform
     * @return Rect object with bounds of the text or null if text is empty
     */
    public static Rect getTextViewSize(Context context, String text, int textSizeUnit, int textSize, boolean uppercase) {
        // Null for a null or empty text; callers must check.
        if (!TextUtils.isEmpty(text)) {
            TextView textView = new TextView(context);
            textView.setTextSize(textSizeUnit, textSize);
            Rect bounds = new Rect();
            // Uses the original text length; if uppercasing changes the length (e.g. "ß" becomes
            // "SS"), the range no longer matches.
            textView.getPaint().getTextBounds(uppercase ? text.toUpperCase(Locale.getDefault()) : text, 0, text.length(), bounds);

            return bounds;
        }

        return null;
    }

    /**
     * Text width plus the margin on both sides, e.g. 120px text and a 16px margin give 152.
     */
    public static int getCTATextWidth(@NonNull Context context, @NonNull String ctaText, int sideMargin, boolean uppercaseCTA) {
        if (TextUtils.isEmpty(ctaText)) {
            return 0;
        }
        // The size is read in pixels, so it is passed with the PX unit to avoid scaling it twice.
        Rect textBounds = getTextViewSize(context, ctaText, TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.feed_text_medium), uppercaseCTA);
        return textBounds != null ? textBounds.width() + sideMargin * 2 : 0;
    }

    /**
     * Same as the other overload, but the caller supplies the text size in pixels.
     */
    public static int getCTATextWidth(@NonNull Context context, @NonNull String ctaText, @Px int sideMargin, @Px int sizeMedium, boolean uppercaseCTA) {
        if (TextUtils.isEmpty(ctaText)) {
            return 0;
        }
        Rect textBounds = getTextViewSize(context, ctaText, TypedValue.COMPLEX_UNIT_PX,
                sizeMedium, uppercaseCTA);
        return textBounds != null ? textBounds.width() + sideMargin * 2 : 0;
    }
}
