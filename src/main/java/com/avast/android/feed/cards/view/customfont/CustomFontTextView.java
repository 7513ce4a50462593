/*
 * A text view that takes its typeface from an injected FontProvider according to the fontName
 * styled attribute. All constructors end in the three-argument one, which injects from the feed
 * component, reads the attribute, turns it into a font type and sets the typeface. In edit mode
 * nothing is injected and the inherited typeface is kept.
 */
package com.avast.android.feed.cards.view.customfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.avast.android.feed.R;
import com.avast.android.feed.internal.dagger.ComponentHolder;

import javax.inject.Inject;

public class CustomFontTextView extends AppCompatTextView {

    /**
     * Filled during init by the feed component and left null in edit mode.
     */
    @Inject
    FontProvider mFontProvider;

    public CustomFontTextView(Context context) {
        this(context, null);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // setUpFont reads mFontProvider, so it must run after injection.
        if (!isInEditMode()) {
            ComponentHolder.getFeedComponent().inject(this);
            setUpFont(context, attrs, defStyleAttr);
        }
    }

    private void setUpFont(Context context, AttributeSet attrs, int defStyleAttr) {
        int fontNameId = getFontNameId(context, attrs, defStyleAttr);
        setTypeface(mFontProvider.getTypeface(context, getFontType(fontNameId)));
    }

    private int getFontNameId(Context context, AttributeSet attrs, int defStyleAttr) {
        // Default used when the attribute is absent; it maps to regular.
        int fontNameId = 0;
        TypedArray a = null;
        try {
            // Looks up fontName in the XML attributes, then in the style referenced by
            // defStyleAttr, with no default style resource.
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView, defStyleAttr, 0);

            if (a != null) {
                fontNameId = a.getInt(R.styleable.CustomFontTextView_fontName, 0);
            }
        } finally {
            if (a != null) {
                // Recycled in finally so the array is released even when reading fails.
                a.recycle();
            }
        }
        return fontNameId;
    }

    @FontProvider.CustomFontType
    private int getFontType(int fontNameId) {
        // The values follow the same mapping as the button: 0 or 1 gives regular, 2 gives
        // semibold, 3 gives bold, and anything else throws during construction.
        switch (fontNameId) {
            case 0:
            case 1:
                return FontProvider.CUSTOM_FONT_TYPE_REGULAR;

            case 2:
                return FontProvider.CUSTOM_FONT_TYPE_SEMIBOLD;

            case 3:
                return FontProvider.CUSTOM_FONT_TYPE_BOLD;

            default:
                throw new IllegalArgumentException("Unknown value for attribute fontName in style for CustomTextView.");
        }
    }
}
