/*
 * Shows one item's bitmap in a cropped ImageView with an optional overlay on top. setItem supplies
 * the data that getOrientation and the face crop read, and setImage supplies the bitmap. applyCrop
 * runs again after every layout, because the crop needs the view's real size, which is 0 before
 * the first layout.
 */
package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnorio.myrollshared.data.MediaItem;

/**
 * A cell showing one media item's thumbnail, cropped to fill it. A subclass names a layout
 * (getLayout()) whose views lie over the image, e.g. a selection mark.
 */
public class MediaItemView extends AbstractMediaItemView {
    /**
     * Created in init and added first, so anything inflated from getLayout() is drawn over it.
     */
    protected ImageView imageView;
    private MediaItem item;
    /**
     * Kept so applyCrop can read the bitmap's size; clearImage resets it.
     */
    private Bitmap image;
    private boolean shouldCenterOnFace;

    public MediaItemView(Context context) {
        super(context);
        // Each constructor ends in init, so the image view exists before any setter runs.
        init(context);
    }

    public MediaItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MediaItemView(Context context, MediaItem item) {
        super(context);
        init(context);
        // The item is set after init, so the views already exist; setItem alone doesn't touch
        // them.
        setItem(item);
    }

    protected void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int layout = getLayout();
        if (layout != 0) {
            // As in the base class, inflate with attachToRoot true returns this cell, so view is
            // the cell itself.
            view = LayoutInflater.from(context).inflate(layout, this, true);
        }
    }

    /** The layout laid over the image; none here. */
    protected int getLayout() {
        return 0;
    }

    public MediaItem getItem() {
        return item;
    }

    public void setItem(MediaItem item) {
        this.item = item;
    }

    public void setImage(Bitmap bitmap) {
        // Changing the image changes its size, so the face crop is recomputed.
        image = bitmap;
        imageView.setImageBitmap(bitmap);
        if (shouldCenterOnFace) {
            applyCrop();
        }
    }

    public Bitmap getImage() {
        return image;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void clearImage() {
        image = null;
        imageView.setImageDrawable(null);
    }

    /** Wide when the item is wider than tall, tall otherwise; mixed while there is no item. */
    public Orientation getOrientation() {
        // Goes by the item's shape, not the cell's proportion as the base class does.
        if (item == null) {
            return Orientation.MIXED;
        }
        return item.isHorizontal() ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    /**
     * With faces in the photo, the crop keeps the photo's upper part, where faces are, instead of
     * its middle.
     */
    public void setShouldCenterOnFace(boolean shouldCenterOnFace) {
        this.shouldCenterOnFace = shouldCenterOnFace;
        // Passing false also resets the scale type to CENTER_CROP, because applyCrop sees the flag
        // off.
        applyCrop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's size changes only here, so a crop set up before the first layout, when the
        // size was 0, gets its real matrix now.
        if (shouldCenterOnFace) {
            applyCrop();
        }
    }

    private void applyCrop() {
        int w = imageView.getWidth();
        int h = imageView.getHeight();
        // Falls back to a centre crop when there is no size, bitmap, item or face count, or the
        // count is 0.
        if (!shouldCenterOnFace || image == null || w == 0 || h == 0 || item == null
                || item.getFacesCount() == null || item.getFacesCount() == 0) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return;
        }
        // Filled like a centre crop, but the top edges meet.
        float scale = Math.max(w / (float) image.getWidth(), h / (float) image.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Only x is centred. An 800×400 bitmap in 200×200 scales by 0.5 to 400×200, so dx = (200 −
        // 400) / 2 = −100.
        matrix.postTranslate((w - image.getWidth() * scale) / 2f, 0);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }

    /** Stops the slow zoom over the image (e.g. while the list scrolls). */
    public void stopAnimation() {
        // cancel() leaves the scale where the animation stopped.
        imageView.animate().cancel();
    }

    /** Goes on with the slow zoom over the image, from where it stopped. */
    public void resumeAnimation() {
        // The zoom always aims for 1.15 over the full 8000 ms, so a resumed zoom covers the
        // remaining distance more slowly.
        imageView.animate().scaleX(1.15f).scaleY(1.15f).setDuration(8000).start();
    }
}
