/*
 * A contract that maps one of three font-type constants to a non-null Typeface. An IntDef
 * annotation lets lint flag other ints passed where the type is annotated.
 */
package com.avast.android.feed.cards.view.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Provides typefaces for the custom font types.
 */
public interface FontProvider {

    @NonNull
    Typeface getTypeface(@NonNull Context context, @CustomFontType int customFontType);


    /**
     * Values start at 1; the custom views read a fontName of 0 or 1 as regular.
     */
    int CUSTOM_FONT_TYPE_REGULAR = 1;
    int CUSTOM_FONT_TYPE_SEMIBOLD = 2;
    int CUSTOM_FONT_TYPE_BOLD = 3;

    /**
     * SOURCE retention means the check exists only when compiling and linting; at run time any int
     * can still arrive, and RobotoFontProvider throws for values other than these three.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CUSTOM_FONT_TYPE_REGULAR, CUSTOM_FONT_TYPE_SEMIBOLD, CUSTOM_FONT_TYPE_BOLD})
    @interface CustomFontType {
    }

}
