/*
 * Maps each font type to a system sans-serif typeface, picking it by platform level through
 * CompatibilityUtils. When neither the Jelly Bean nor the Lollipop check passes, it falls back to
 * the default or default bold typeface.
 */
package com.avast.android.feed.cards.view.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;

import com.avast.android.utils.android.CompatibilityUtils;

public class RobotoFontProvider implements FontProvider {
    @NonNull
    @Override
    public Typeface getTypeface(@NonNull Context context, @CustomFontType int customFontType) {
        Typeface typeface;

        // Unknown values throw IllegalArgumentException instead of falling back, so the method
        // never returns null.
        switch (customFontType) {
            case CUSTOM_FONT_TYPE_REGULAR:
                typeface = getRegularTypeface();
                break;

            case CUSTOM_FONT_TYPE_SEMIBOLD:
                typeface = getSemiboldTypeface();
                break;

            case CUSTOM_FONT_TYPE_BOLD:
                typeface = getBoldTypeface();
                break;

            default:
                throw new IllegalArgumentException("Unknown custom font type: " + customFontType);
        }
        return typeface;
    }

    private Typeface getRegularTypeface() {
        // When isJellyBean is true, the sans-serif family at normal style is used; otherwise the
        // platform default.
        if (CompatibilityUtils.isJellyBean()) {
            return Typeface.create("sans-serif", Typeface.NORMAL);
        } else {
            return Typeface.DEFAULT;
        }
    }

    private Typeface getSemiboldTypeface() {
        // Three tiers: the medium family when isLollipop is true, bold sans-serif when only
        // isJellyBean is true, and default bold otherwise, so below the first tier semibold looks
        // the same as bold.
        if (CompatibilityUtils.isLollipop()) {
            return Typeface.create("sans-serif-medium", Typeface.NORMAL);
        } else if (CompatibilityUtils.isJellyBean()) {
            return Typeface.create("sans-serif", Typeface.BOLD);
        } else {
            return Typeface.DEFAULT_BOLD;
        }
    }

    private Typeface getBoldTypeface() {
        // Same choices as the two lower semibold tiers.
        if (CompatibilityUtils.isJellyBean()) {
            return Typeface.create("sans-serif", Typeface.BOLD);
        } else {
            return Typeface.DEFAULT_BOLD;
        }
    }
}
