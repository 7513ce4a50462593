/*
 * Picasso transformation that redraws a bitmap as a shape inset by the margin on all sides. Three
 * corners are rounded with the large radius and the bottom-right corner with the small one. The
 * shape is built from overlapping pieces painted with a clamped shader of the source: a top strip
 * and a left strip, each one large diameter thick with rounded ends, two interior rectangles, and
 * a small rounded square at the bottom-right. The source bitmap is recycled and a new one is
 * returned.
 */
package com.avast.android.feed.cards.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import java.util.Random;

public class MultiRoundingTransformation implements Transformation {

    private int mRadius;
    private int mRadiusSmall;
    private int mDiameter;
    private int mDiameterSmall;
    private int mMargin;

    /**
     * The diameters are precomputed as twice each radius; for example, radius 8 and small radius 3
     * give 16 and 6.
     */
    public MultiRoundingTransformation(int radius, int radiusSmall, int margin) {
        mRadius = radius;
        mDiameter = radius * 2;
        mMargin = margin;
        mRadiusSmall = radiusSmall;
        mDiameterSmall = radiusSmall * 2;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width  = source.getWidth();
        int height = source.getHeight();

        // Same size as the source; pixels outside the drawn shape, including the margin, stay
        // transparent.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(b);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        drawRoundRect(canvas, paint, width, height);

        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();

        return b;
    }

    private void drawRoundRect(Canvas canvas, Paint paint, float width, float height) {
        // The right and bottom edges are inset by the margin: a 100x80 bitmap with margin 4 is
        // drawn within (4,4)-(96,76).
        drawMultiRadiusBottomRightRoundRect(canvas, paint, width - mMargin, height - mMargin);
    }

    private void drawMultiRadiusBottomRightRoundRect(Canvas canvas, Paint paint, float right, float bottom) {
        // The top strip keeps the top-left and top-right corners rounded; the left strip keeps the
        // bottom-left corner rounded.
        canvas.drawRoundRect(new RectF(mMargin, mMargin, right, mMargin + mDiameter), mRadius, mRadius, paint);
        canvas.drawRoundRect(new RectF(mMargin, mMargin, mMargin + mDiameter, bottom), mRadius, mRadius, paint);
        drawSmallRoundedBottomRight(canvas, paint, right, bottom);
    }

    private void drawSmallRoundedBottomRight(Canvas canvas, Paint paint, float right, float bottom) {
        // Each rectangle stops short of the bottom-right corner by the small radius on one axis,
        // leaving only that r-by-r square for the small rounded rect.
        canvas.drawRect(new RectF(mMargin + mRadius, mMargin + mRadius, right, bottom - mRadiusSmall), paint);
        canvas.drawRect(new RectF(mMargin + mRadius, mMargin + mRadius, right - mRadiusSmall, bottom), paint);
        canvas.drawRoundRect(new RectF(right - mDiameterSmall, bottom - mDiameterSmall, right, bottom), mRadiusSmall, mRadiusSmall, paint);
    }

    @Override
    public String key() {
        // A random number from 0 to 999 is appended, so two equal transformations usually produce
        // different keys.
        return "MultiRoundingTransformation(radius=" + mRadius
                + ", radius-small=" + mRadiusSmall
                + ", margin=" + mMargin
                + ", diameter=" + mDiameter
                + ", diameter-small=" + mDiameterSmall + ")"
                + new Random().nextInt(1000);
    }
}
