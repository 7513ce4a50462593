/*
 * Draws a card background made of a single strip along the top edge, painted in the light grey UI
 * color. The rest of the bounds is left transparent. The strip rectangle is recomputed whenever
 * the bounds change, so draw only paints the cached rectangle.
 */
package com.avast.android.feed.cards.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.utils.android.UIUtils;

public class CardBackgroundDrawable extends Drawable {
    private final Paint mShadowPaint = new Paint();
    private final Rect mShadowBounds = new Rect();
    /**
     * Height of the top strip in pixels, converted from 1 dp once at construction.
     */
    private final int mShadowSize;

    public CardBackgroundDrawable(Context context) {
        mShadowSize = UIUtils.getPxFromDpi(context, 1);
        mShadowPaint.setColor(context.getResources().getColor(R.color.ui_grey_light));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The strip spans the full width and mShadowSize pixels down from the top; e.g. bounds
        // 0,0,300,200 with a 3 px size give 0,0,300,3.
        mShadowBounds.set(bounds.left, bounds.top, bounds.right, bounds.top + mShadowSize);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRect(mShadowBounds, mShadowPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // not supported
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // not supported
    }

    @Override
    public int getOpacity() {
        // Reported translucent because only the top strip is painted and the rest of the bounds
        // shows through.
        return PixelFormat.TRANSLUCENT;
    }
}
