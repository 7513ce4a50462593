/*
 * Draws a corner badge: a quarter-ellipse filled with one color, with a star drawable placed
 * inside it. The shape hugs the top-left corner, or the top-right corner when the feed_is_rtl
 * resource is true. The path and star bounds are built only in onBoundsChange, so setBounds must
 * be called before draw. Until then, the intrinsic size is 45dp square.
 */
package com.avast.android.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.avast.android.feed.R;
import com.avast.android.utils.android.UIUtils;

public class FeatureBadge extends Drawable {

    private int mWidth;
    private int mHeight;
    @ColorInt
    private final int mColor;
    private final Drawable mStarDrawable;
    private Path mPath;
    private Rect mStarBounds;
    private Paint mPaint;
    private boolean mIsRtl;

    /**
     * The color is fixed at construction, and the paint is prepared here once. The RTL flag is
     * read from resources once, so a later locale change does not mirror an existing badge.
     */
    public FeatureBadge(@ColorInt int color, @NonNull Context context, @NonNull Drawable starDrawable) {
        mWidth = UIUtils.getPxFromDpi(context, 45);
        mHeight = UIUtils.getPxFromDpi(context, 45);
        mColor = color;
        mStarDrawable = starDrawable;
        mIsRtl = context.getResources().getBoolean(R.bool.feed_is_rtl);
        mPaint = new Paint();
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mWidth = bounds.width();
        mHeight = bounds.height();
        // The Path starts at the origin. Without a moveTo, the first lineTo runs from the top-left
        // corner (0,0).
        mPath = new Path();

        // bounds of the oval used for the rounded edge
        RectF oval = new RectF();
        if (!mIsRtl) {
            // The ellipse is centred on (0,0) with radii equal to the width and height. Only its
            // quadrant inside the bounds is used.
            oval.set(-mWidth, -mHeight, mWidth, mHeight);
        } else {
            oval.set(0, -mHeight, 2 * mWidth, mHeight);
        }

        // draw the corners
        if (!mIsRtl) {
            mPath.lineTo(mWidth, 0);
            // The arc sweeps from 0° to 90°, that is from (w,0) down to (0,h). This gives the
            // badge a rounded bottom-right edge.
            mPath.arcTo(oval, 0, 90.0f);
            mPath.lineTo(0, 0);
        } else {
            mPath.lineTo(mWidth, 0);
            mPath.lineTo(mWidth, mHeight);
            // The RTL ellipse is centred on (w,0). Sweeping from 90° to 180° runs from (w,h) back
            // to (0,0), so the rounded edge faces bottom-left.
            mPath.arcTo(oval, 90, 90.0f);
        }

        mPath.close();

        if (!mIsRtl) {
            // For a 90px square, the star spans 20 to 51px on each axis. The RTL branch mirrors it
            // horizontally to 39 to 70px.
            mStarBounds = new Rect(Math.round(mWidth * 2.0f / 9.0f), Math.round(mHeight * 2.0f /
                    9.0f), Math.round(mWidth * 2.0f / 3.5f), Math.round(mHeight * 2.0f / 3.5f));
        } else {
            mStarBounds = new Rect(Math.round(mWidth - mWidth * 2.0f / 3.5f), Math.round(mHeight
                    * 2.0f / 9.0f), Math.round(mWidth - mWidth * 2.0f / 9.0f), Math.round
                    (mHeight * 2.0f / 3.5f));
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // This returns the latest bounds size once bounds are set, not the 45dp default.
        return mHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
        mStarDrawable.setBounds(mStarBounds);
        mStarDrawable.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
