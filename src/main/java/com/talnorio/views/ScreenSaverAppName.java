package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Displays the app name on the screensaver. Hides itself when it is unable to fully
 * fit within the measured width.
 */
public class ScreenSaverAppName extends TextView {
    public static final String TAG = "ScreenSaverAppName";
    private int textWidth;

    public ScreenSaverAppName(Context context) {
        this(context, null);
    }

    public ScreenSaverAppName(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenSaverAppName(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The text is measured once at construction with the current paint, so later text or size
     * changes do not update textWidth; text that is not a String makes the cast throw.
     */
    private void init() {
        String text = (String) getText();
        textWidth = (int) (getPaint().measureText(text));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // In edit mode we don't care about the following, since it's just rendered in
        // Android Studio
        if (isInEditMode())
            return;

        int width = MeasureSpec.getSize(widthMeasureSpec);
        handleVisibility(width);
    }

    private void handleVisibility(int parentWidth) {
        // The padding is taken from the spec size, e.g. 300 minus 16 and 16 leaves 268, and a
        // 270-wide text is hidden.
        int viewWidth = parentWidth - getPaddingLeft() - getPaddingRight();
        Log.d(TAG, "handleVisibility: textWidth=" + textWidth + ", viewWidth=" + viewWidth);

        if (viewWidth < textWidth) {
            Log.d(TAG, "handleVisibility: not enough room to display text. Hiding view.");
            setVisibility(View.GONE);
        } else {
            Log.d(TAG, "handleVisibility: enough room to display text. Showing view.");
            setVisibility(View.VISIBLE);
        }
    }
}
