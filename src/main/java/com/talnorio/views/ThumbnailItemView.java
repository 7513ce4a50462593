/*
 * Shows a media thumbnail; for photo items with a stored center point, it replaces the image's
 * scaling with a matrix that center-crops the bitmap around that point. The crop depends on both
 * the drawable's intrinsic size and the view's size. For that reason the matrix is rebuilt when a
 * new bitmap arrives in setImage and when a layout changes the bounds. getImageOffset and
 * getImageMatrix expose the resulting transform to callers.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnorio.talnorio.R;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.PhotoMediaItem;

public class ThumbnailItemView extends AbstractThumbnailImageView {

    public ThumbnailItemView(Context context, AbstractMediaItem item) {
        super(context, item);
    }

    public ThumbnailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ThumbnailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.basic_item_view;
    }

    @Override
    public void setImage(Bitmap cachedResult) {
        super.setImage(cachedResult);
        // Items that are not photos keep the scale type set by the layout.
        if (item instanceof PhotoMediaItem) {
            setBitmapMatrix((PhotoMediaItem) item);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only when the bounds actually changed, because the crop depends on the view size.
        if (changed && item instanceof PhotoMediaItem) {
            setBitmapMatrix((PhotoMediaItem) item);
        }
        super.onLayout(changed, l, t, r, b);
    }

    protected void setBitmapMatrix(PhotoMediaItem photo) {
        PointF midPoint = photo.getCenter();
        // A null center or a -1 coordinate means there is no center; the image keeps its current
        // scale type.
        if (midPoint == null || midPoint.x == -1f || midPoint.y == -1f) {
            return;
        }

        Drawable bm = imageView.getDrawable();
        // Zero sizes before layout or before a bitmap is set would divide by zero below, so they
        // leave the view untouched.
        if (bm == null || getWidth() <= 0 || getHeight() <= 0 || bm.getIntrinsicWidth() <= 0
                || bm.getIntrinsicHeight() <= 0) {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        final Matrix mDrawMatrix = imageView.getImageMatrix();

        // Generate the required transform.
        int dwidth = bm.getIntrinsicWidth();
        int dheight = bm.getIntrinsicHeight();
        int vwidth = this.getWidth();
        int vheight = this.getHeight();

        float scale;
        float dx = 0, dy = 0;

        // Cross-multiplied aspect check: a drawable wider than the view is scaled to the view's
        // height and shifted on x only.
        if (dwidth * vheight > vwidth * dheight) {
            scale = (float) vheight / (float) dheight;
            // The center is a fraction of the drawable's size. Example: drawable 200x100 in a
            // 100x100 view gives scale 1; center x 0.5 gives dx = 50 - 100 = -50. Center x 0.9
            // gives -130, which is clamped to -100 so no gap shows at the right edge.
            dx = Math.max(vwidth - dwidth * scale, Math.min(0, vwidth * 0.5f - midPoint.x * dwidth * scale));

        } else {
            scale = (float) vwidth / (float) dwidth;
            dy = Math.max(vheight - dheight * scale, Math.min(0, vheight * 0.5f - midPoint.y * dheight * scale));
        }

        mDrawMatrix.setScale(scale, scale);
        // Rounds the translation to the nearest whole pixel.
        mDrawMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));

        // setImageMatrix must run on the UI thread; from any other thread it is posted to the
        // image view's queue.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            imageView.setImageMatrix(mDrawMatrix);
        } else {
            imageView.post(new Runnable() {
                public void run() {
                    imageView.setImageMatrix(mDrawMatrix);
                }
            });
        }
    }

    public PointF getImageOffset() {
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        // Indices 2 and 5 of a 3x3 Matrix hold the x and y translation.
        return new PointF(values[2], values[5]);
    }

    public Matrix getImageMatrix() {
        return imageView.getImageMatrix();
    }

}
