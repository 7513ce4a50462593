package com.talnorio.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Displays the app icon on the screensaver. Hides itself when it is unable to fully
 * fit within the measured width.
 */
public class ScreenSaverAppIcon extends ImageView {
    public static final String TAG = "ScreenSaverAppIcon";
    private int imageWidth;

    public ScreenSaverAppIcon(Context context) {
        this(context, null);
    }

    public ScreenSaverAppIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenSaverAppIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The width comes from the background drawable, not the image source; a view without a
     * background throws here. It is read once, so a later background change is not reflected.
     */
    private void init() {
        Drawable imageDrawable = getBackground();
        imageWidth = imageDrawable.getIntrinsicWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In edit mode we don't care about the following, since it's just rendered in
        // Android Studio
        if (isInEditMode())
            return;

        // Only the spec size is used, whatever the mode, so an UNSPECIFIED spec with size 0 hides
        // the view.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        handleVisibility(width);
    }

    private void handleVisibility(int parentWidth) {
        // E.g. a parent width of 200 with 10 padding on each side leaves 180; a 190-wide image is
        // then hidden.
        int viewWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        Log.d(TAG, "handleVisibility: imageWidth=" + imageWidth + ", viewWidth=" + viewWidth);

        if (viewWidth < imageWidth) {
            Log.d(TAG, "handleVisibility: not enough room to display image. Hiding view.");
            setVisibility(View.GONE);
        } else {
            Log.d(TAG, "handleVisibility: enough room to display image. Showing view.");
            setVisibility(View.VISIBLE);
        }
    }
}
