/*
 * Image view that fills its parent the way center crop does. It measures itself larger than the
 * parent in one dimension and shifts back to the center with a translation. It remembers the
 * MediaItem it shows. While the animation flag is set, remeasuring leaves the translation alone.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.talnorio.myrollshared.data.MediaItem;
import com.nineoldandroids.view.ViewHelper;

public class TalnorioImageView extends ImageView {


    private MediaItem mediaItem;
    /**
     * When true, onMeasure keeps the current translation so it does not reset an animation in
     * progress.
     */
    private boolean whileAnimation;

    public TalnorioImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        whileAnimation = false;
    }




    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before Honeycomb it falls back to default measuring; the translation is not touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Drawable d = getDrawable();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Falls back to default measuring when there is no drawable or any size is zero, which
        // also avoids dividing by zero.
        if (d == null || d.getIntrinsicHeight() == 0 || d.getIntrinsicWidth() == 0 ||
                parentWidth == 0 || parentHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Takes the larger ratio so that both dimensions cover the parent. For a 200x100
            // parent and a 100x100 drawable, scale = max(1, 2) = 2, giving 200x200 with
            // translationY (100-200)/2 = -50 and translationX 0.
            float scale = Math.max(parentHeight * 1.0f / d.getIntrinsicHeight(), parentWidth * 1.0f / d.getIntrinsicWidth());
            int measuredHeight = (int) (d.getIntrinsicHeight() * scale);
            int measuredWidth = (int) (d.getIntrinsicWidth() * scale);
            if (!whileAnimation) {
                // Don't change the translation while animation.
                ViewHelper.setTranslationX(this, (parentWidth - measuredWidth) / 2);
                ViewHelper.setTranslationY(this, (parentHeight - measuredHeight) / 2);
            }
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setTalnorioItem(MediaItem item) {
        // Replaces only the item; the displayed bitmap stays as it is, unlike in setItem.
        this.mediaItem = item;
    }

    public void setItem(MediaItem item, Bitmap bitmap) {
        setImageBitmap(bitmap);
        mediaItem = item;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean isWhileAnimation() {
        return whileAnimation;
    }

    public void setWhileAnimation(boolean whileAnimation) {
        this.whileAnimation = whileAnimation;
    }

}
