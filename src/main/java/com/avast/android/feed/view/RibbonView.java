/*
 * Draws a diagonal ribbon band across the top-left or top-right corner of its bounds. A thin black
 * line with a blurred shadow layer runs along the band's long outer edge. The constructor fixes
 * color, side and paints. onBoundsChange rebuilds both paths from the current bounds, so setBounds
 * must happen before draw shows anything.
 */
package com.avast.android.feed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Px;

import com.avast.android.feed.R;
import com.avast.android.utils.android.UIUtils;

public class RibbonView extends Drawable {

    @Px
    private int mWidth;
    @Px
    private int mHeight;
    @ColorInt
    private final int mColor;
    private final Context mContext;
    private Path mPath;
    private Path mShadowPath;
    private Paint mRibbonPaint;
    private Paint mShadowPaint;
    private boolean mIsRtl;
    private boolean mLeftCorner = true;
    private int mShadowStrokeWidth;

    public RibbonView(@ColorInt int color, @NonNull Context context, boolean leftCorner) {
        mWidth = UIUtils.getPxFromDpi(context, 90);
        mHeight = UIUtils.getPxFromDpi(context, 72);
        mColor = color;
        mIsRtl = context.getResources().getBoolean(R.bool.feed_is_rtl);
        mContext = context;
        // Left corner in LTR and right corner in rtl is considered "normal"
        mLeftCorner = mIsRtl != leftCorner;
        mShadowStrokeWidth = UIUtils.getPxFromDpi(mContext, 1);

        mRibbonPaint = new Paint();
        mRibbonPaint.setColor(mColor);
        mRibbonPaint.setAntiAlias(true);
        mRibbonPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mShadowPaint = new Paint();
        mShadowPaint.setColor(Color.BLACK);
        mShadowPaint.setStrokeWidth(mShadowStrokeWidth);
        mShadowPaint.setAntiAlias(true);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setShadowLayer(UIUtils.getPxFromDpi(mContext, mShadowStrokeWidth), 0, 0, Color.BLACK);

        mPath = new Path();
        mShadowPath = new Path();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Width and height are shrunk by the shadow stroke width. This leaves room for the shadow
        // line drawn just outside the band.
        mWidth = bounds.width() - mShadowStrokeWidth;
        mHeight = bounds.height() - mShadowStrokeWidth;
        mPath = new Path();
        mShadowPath = new Path();

        if (mLeftCorner) {
            // The left-corner band is a quadrilateral. Its long diagonal runs from (w,0) to (0,h),
            // and its short inner edge runs from (0,27dp) to (33dp,0), so the band is the strip
            // between these two parallel-ish lines.
            mPath.moveTo(mWidth, 0);
            mPath.lineTo(0, mHeight);
            mPath.lineTo(0, UIUtils.getPxFromDpi(mContext, 27));
            mPath.lineTo(UIUtils.getPxFromDpi(mContext, 33), 0);
            mPath.close();

            //shadow

            mShadowPath.moveTo(mWidth, -mShadowStrokeWidth);
            // The shadow is a single open segment. It is offset one stroke width up and left of
            // the long diagonal, so it sits on the band's outer side.
            mShadowPath.lineTo(-mShadowStrokeWidth, mHeight);
        } else {
            mPath.moveTo(mShadowStrokeWidth, 0);
            // The right-corner branch mirrors the left one against bounds.width() rather than the
            // reduced mWidth, so the band touches the right edge.
            mPath.lineTo(bounds.width(), mHeight);
            mPath.lineTo(bounds.width(), UIUtils.getPxFromDpi(mContext, 27));
            mPath.lineTo(bounds.width() - UIUtils.getPxFromDpi(mContext, 33), 0);
            mPath.close();

            //shadow
            mShadowPath.moveTo(mShadowStrokeWidth, -mShadowStrokeWidth);
            mShadowPath.lineTo(bounds.width() + mShadowStrokeWidth, mHeight);
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The shadow is drawn first so the ribbon fill covers its inner half.
        canvas.drawPath(mShadowPath, mShadowPaint);
        canvas.drawPath(mPath, mRibbonPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
