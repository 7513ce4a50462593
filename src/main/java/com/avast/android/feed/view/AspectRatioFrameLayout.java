package com.avast.android.feed.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.avast.android.feed.R;

/**
 * This class represents a FrameLayout with requested ratio of width and height. The xml attributes
 * x_ratio and y_ratio are used for the setup. This layout always uses all width given to it and
 * the height is computed from the mentioned ratio. When a custom aspect ratio is set, the height
 * computed from the xml ratio is extended by 25 % and limited by the height given by the custom ratio.
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * XML ratio; -1 when absent.
     */
    private int mAspectRatioX;
    private int mAspectRatioY;

    /**
     * Custom ratio from the setters; -1 means unset, and both must be set to take effect.
     */
    private int mCustomAspectRatioX = -1;
    private int mCustomAspectRatioY = -1;

    private int mLayoutWidth;
    private int mLayoutHeight;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resolveCustomAttributes(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        resolveCustomAttributes(attrs, defStyleAttr, defStyleRes);
    }

    public AspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void resolveCustomAttributes(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs == null) {
            // No attributes to be resolved
            mAspectRatioX = -1;
            mAspectRatioY = -1;
            return;
        }

        final Resources.Theme theme = getContext().getTheme();
        final TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout,
                defStyleAttr, defStyleRes);
        try {
            mAspectRatioX = attributes.getInteger(R.styleable.AspectRatioFrameLayout_x_ratio, -1);
            mAspectRatioY = attributes.getInteger(R.styleable.AspectRatioFrameLayout_y_ratio, -1);
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only both unset skips; setting just one leaves the other -1, giving a negative ratio.
        if (mAspectRatioX == -1 && mAspectRatioY == -1) {
            // No ratio set, return directly
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Width comes from the spec whatever its mode, e.g. 16:9 on 320 px gives 180 px height.
        final float ratio = (float) mAspectRatioY / mAspectRatioX;
        int layoutHeight = Math.round(ratio * layoutWidth);

        int measuredCustomLayoutHeight = 0;
        if (mCustomAspectRatioX != -1 && mCustomAspectRatioY != -1) {
            // Have we a custom aspect ratio set?
            final float customRatio = (float) mCustomAspectRatioY / mCustomAspectRatioX;
            measuredCustomLayoutHeight = Math.round(customRatio * layoutWidth);
            // The XML height grows 25 %, then is capped by the custom height below, e.g. 180
            // becomes 225, capped at 200 for a 1:1 ratio on 320 px... rather 320 for 1:1, so 225
            // stays.
            layoutHeight *= 1.25F;
        }

        mLayoutWidth = layoutWidth;
        // A zero custom height, such as a zero Y ratio, is treated as no cap.
        if (measuredCustomLayoutHeight != 0 && layoutHeight > measuredCustomLayoutHeight) {
            // When a custom ratio is set and the extended height is greater than its computed height
            mLayoutHeight = measuredCustomLayoutHeight;
        } else {
            mLayoutHeight = layoutHeight;
        }

        setMeasuredDimension(mLayoutWidth, mLayoutHeight);
        // Children are measured against the exact computed size so they fill the ratio box.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mLayoutWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mLayoutHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Sets custom horizontal ratio
     */
    public void setAspectRatioX(int customAspectRatioX) {
        // Takes effect on the next measure only; no layout is requested here.
        mCustomAspectRatioX = customAspectRatioX;
    }

    /**
     * Sets custom vertical ratio
     */
    public void setAspectRatioY(int customAspectRatioY) {
        mCustomAspectRatioY = customAspectRatioY;
    }
}
