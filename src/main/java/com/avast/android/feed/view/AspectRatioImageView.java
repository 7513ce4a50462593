package com.avast.android.feed.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.avast.android.feed.R;

/**
 * This class represents an ImageView with requested ratio of width and height. The xml attributes
 * x_ratio and y_ratio are used for the setup. AspectRatioImageView is able to shrink its
 * height according to the size of drawable it has loaded.
 */
public class AspectRatioImageView extends AppCompatImageView {

    private int mWidth;
    private int mHeight;
    private int mAspectRatioX;
    private int mAspectRatioY;
    private boolean mShrinkAllowed;
    private int mDrawableWidth = -1;
    private int mDrawableHeight = -1;

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveCustomAttributes(attrs, defStyleAttr, 0);
    }

    public AspectRatioImageView(Context context) {
        this(context, null);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void resolveCustomAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            // No attributes to be resolved
            mAspectRatioX = -1;
            mAspectRatioY = -1;
            mShrinkAllowed = false;
            return;
        }

        final Resources.Theme theme = getContext().getTheme();
        final TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView,
                defStyleAttr, defStyleRes);
        try {
            mAspectRatioX = attributes.getInteger(R.styleable.AspectRatioImageView_x_ratio, -1);
            mAspectRatioY = attributes.getInteger(R.styleable.AspectRatioImageView_y_ratio, -1);
            mShrinkAllowed = attributes.getBoolean(R.styleable.AspectRatioImageView_vertical_shrink, false);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first so the default size stands when no ratio is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mAspectRatioX == -1 && mAspectRatioY == -1) {
            // No ratio set, return directly
            return;
        }

        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);

        Drawable drawable = getDrawable();

        final float ratio = (float) mAspectRatioY / mAspectRatioX;
        final int layoutHeightRatioMax = Math.round(ratio * layoutWidth);
        final int layoutHeightRatioDrawable;
        if (drawable != null) {
            // Uses the drawable's intrinsic size; drawables reporting -1 dimensions give a
            // meaningless ratio.
            final float drawableRatio = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            layoutHeightRatioDrawable = Math.round(drawableRatio * layoutWidth);
        } else {
            layoutHeightRatioDrawable = layoutHeightRatioMax;
        }

        mWidth = layoutWidth;
        if (mShrinkAllowed) {
            // can set height to smaller value than ratio (image aspect ratio is kept)
            mHeight = Math.min(layoutHeightRatioDrawable, layoutHeightRatioMax);
        } else {
            // if loaded image has aspect ratio with greater height than ratio, keep the ratio
            mHeight = layoutHeightRatioMax;
        }
        // Explicit dimensions override both the ratio and shrink results.
        if (mDrawableHeight != -1 && mDrawableWidth != -1) {
            // manual handling of the image aspect ratio
            float aspectRatio = (float) mDrawableHeight / mDrawableWidth;
            mHeight = Math.round(layoutWidth * aspectRatio);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Requests layout so the new dimensions apply on the next measure.
     */
    public void setDrawableDimensions(int mDrawableWidth, int mDrawableHeight) {
        this.mDrawableWidth = mDrawableWidth;
        this.mDrawableHeight = mDrawableHeight;
        requestLayout();
    }

}
