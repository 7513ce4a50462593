package com.talnorio.myrollshared.views.itemview;

import android.content.Context;
import android.graphics.Bitmap;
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
    protected ImageView imageView;
    protected View view;
    private MediaItem item;
    private Bitmap image;

    public MediaItemView(Context context) {
        super(context);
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
        setItem(item);
    }

    protected void init(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int layout = getLayout();
        if (layout != 0) {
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
        image = bitmap;
        imageView.setImageBitmap(bitmap);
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
}
