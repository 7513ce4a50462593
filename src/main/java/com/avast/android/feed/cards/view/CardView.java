/*
 * A FrameLayout that installs a CardBackgroundDrawable as its background from every constructor,
 * which gives each card the thin grey top line. The shorter constructors chain down to the
 * three-argument one, and the four-argument one exists only on API 21 and later.
 */
package com.avast.android.feed.cards.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The deprecated setter is available on every API level, unlike setBackground.
        setBackgroundDrawable(new CardBackgroundDrawable(getContext()));
    }
}
