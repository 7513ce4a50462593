/*
 * Draws a ring-shaped progress indicator: a full background circle in one color, then a secondary
 * arc and a primary arc on top of it, both starting from a shared start angle. The constructors
 * read the colors, the start angle and whether the stroke width scales from styled attributes.
 * Each setter updates its field and calls invalidate only when the value changes, and onDraw reads
 * every field on each pass. Unless the stroke is fixed, its width is scaled from a 12 dp stroke
 * against a 168 dp reference diameter. Only the two progress values are kept across instance state
 * save and restore.
 */
package com.avast.android.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;

import com.avast.android.ui.R;
import com.avast.android.utils.android.GUIUtils;
import com.avast.android.utils.android.ResourcesUtils;
import com.avast.android.utils.android.UIUtils;

/**
 * Base view to draw a circular progress with a primary and a secondary arc over a background circle.
 */
public class BaseProgressCircle extends View {
    /**
     * Paint object to draw on canvas
     */
    private final Paint mPaint = new Paint();

    /**
     * Bounding rectangle for the arcs, refilled on every onDraw so that drawing allocates nothing
     * new.
     */
    private final RectF mRectF = new RectF();

    /**
     * Primary progress in range (0 to 1)
     */
    @FloatRange
    private float mPrimaryProgress;

    /**
     * Secondary progress in range (0 to 1)
     */
    @FloatRange
    private float mSecondaryProgress;

    /**
     * The start angle of the progress arc
     */
    private float mArcStartAngle = 270;

    /**
     * Main progress color
     */
    @ColorInt
    private int mPrimaryColor;

    /**
     * Secondary progress color
     */
    @ColorInt
    private int mSecondaryColor;

    /**
     * Color of the background circle
     */
    @ColorInt
    private int mBackgroundColor;

    /**
     * Flag that indicates if the primary progress arc should be drawn form the start angle clockwise or counterclockwise
     */
    private boolean mInvertPrimaryArcDirection;

    /**
     * Flag that indicates if the secondary progress arc should be drawn form the start angle clockwise or counterclockwise
     */
    private boolean mInvertSecondaryArcDirection;

    /**
     * Indicates whether stroke width should stay fixed, regardless of original stroke/diameter ratio
     */
    private boolean mHasStrokeWidthFixed;

    /**
     * Width of background circle and progress, when there would be no scaling
     */
    private final float mBaseStrokeWidth;

    /**
     * Initial size of the progress, when there would be no scaling
     */
    protected final float mBaseDiameter;

    /**
     * When non-null, each helper receives every value passed to the matching progress setter, even
     * values too close to the current one to cause a redraw.
     */
    private GUIUtils.SmoothProgressHelper mPrimarySmoothProgressHelper;
    private GUIUtils.SmoothProgressHelper mSecondarySmoothProgressHelper;

    public BaseProgressCircle(Context context) {
        this(context, null);
    }

    public BaseProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings("ResourceType")
    public BaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Reference sizes in pixels, a 168 dp diameter and a 12 dp stroke; onDraw scales the
        // stroke by the ratio of the actual ring size to this diameter.
        mBaseDiameter = UIUtils.getPxFromDpi(context, 168);
        mBaseStrokeWidth = UIUtils.getPxFromDpi(context, 12);

        initFromAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    /**
     * Needs Lollipop because the four-argument View constructor exists only from API 21; otherwise
     * it sets up the view like the three-argument constructor but passes defStyleRes through.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseProgressCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mBaseDiameter = UIUtils.getPxFromDpi(context, 168);
        mBaseStrokeWidth = UIUtils.getPxFromDpi(context, 12);

        initFromAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Stroke style makes drawCircle and drawArc paint only an outline of the current stroke width,
     * which gives a ring instead of a filled disc.
     */
    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @SuppressWarnings("ResourceType")
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Resolves the UI_ProgressView attributes from the XML attributes, the default style
        // attribute and the default style resource; the array is recycled at the end of the
        // method.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UI_ProgressView, defStyleAttr, defStyleRes);
        final Resources res = getResources();

        final int defaultPrimaryColor = ResourcesUtils.getColor(res, R.color.ui_progress_default_primary_color);
        final int defaultSecondaryColor = ResourcesUtils.getColor(res, R.color.ui_progress_default_secondary_color);

        // Each color attribute is first read as a resource id so that a color reference is
        // resolved through ResourcesUtils.getColor; if it is not a reference (-1), it is read as a
        // literal color with a default taken from resources.
        final int primaryColorId = a.getResourceId(R.styleable.UI_ProgressView_uiProgressViewPrimaryColor, -1);
        if (primaryColorId != -1) {
            mPrimaryColor = ResourcesUtils.getColor(getResources(), primaryColorId);
        } else {
            mPrimaryColor = a.getColor(R.styleable.UI_ProgressView_uiProgressViewPrimaryColor,
                    defaultPrimaryColor);
        }

        final int secondaryColorId = a.getResourceId(R.styleable.UI_ProgressView_uiProgressViewSecondaryColor, -1);
        if (secondaryColorId != -1) {
            mSecondaryColor = ResourcesUtils.getColor(getResources(), secondaryColorId);
        } else {
            mSecondaryColor = a.getColor(R.styleable.UI_ProgressView_uiProgressViewSecondaryColor,
                    defaultPrimaryColor);
        }

        final int backgroundColorId = a.getResourceId(R.styleable.UI_ProgressView_uiProgressViewBackgroundContourColor, -1);
        if (backgroundColorId != -1) {
            mBackgroundColor = ResourcesUtils.getColor(getResources(), backgroundColorId);
        } else {
            mBackgroundColor = a.getColor(R.styleable.UI_ProgressView_uiProgressViewBackgroundContourColor,
                    defaultSecondaryColor);
        }

        // Angle in degrees as drawArc uses them: 0 is the three o'clock position and angles grow
        // clockwise, so the default of 270 starts at twelve o'clock.
        mArcStartAngle = a.getFloat(R.styleable.UI_ProgressView_uiProgressViewStartAngle, mArcStartAngle);

        // The fixed-stroke flag may be a boolean resource reference, resolved through
        // Resources.getBoolean, or a literal boolean that defaults to false.
        final int fixedStrokeWidth = a.getResourceId(R.styleable.UI_ProgressView_uiProgressViewFixedStrokeWidth, -1);
        if (fixedStrokeWidth != -1) {
            mHasStrokeWidthFixed = context.getResources().getBoolean(fixedStrokeWidth);
        } else {
            mHasStrokeWidthFixed = a.getBoolean(R.styleable.UI_ProgressView_uiProgressViewFixedStrokeWidth, false);
        }

        a.recycle();
    }

    /**
     * Passes every value to the smooth progress helper, then stores it and redraws only if it
     * differs from the current value by more than 0.001. For example, going from 0.5 to 0.5005
     * keeps 0.5 and skips the redraw. Values are expected in 0 to 1, since onDraw multiplies them
     * by 360 degrees.
     */
    public void setPrimaryProgress(@FloatRange float progress) {
        if (mPrimarySmoothProgressHelper != null) {
            mPrimarySmoothProgressHelper.setScanProgress(progress);
        }

        final float MIN_PROGRESS = 0.001f;
        if (Math.abs(mPrimaryProgress - progress) > MIN_PROGRESS) {
            mPrimaryProgress = progress;
            invalidate();
        }
    }

    /**
     * Same threshold and helper handling as setPrimaryProgress, applied to the secondary arc.
     */
    public void setSecondaryProgress(@FloatRange float progress) {
        if (mSecondarySmoothProgressHelper != null) {
            mSecondarySmoothProgressHelper.setScanProgress(progress);
        }

        final float MIN_PROGRESS = 0.001f;
        if (Math.abs(mSecondaryProgress - progress) > MIN_PROGRESS) {
            mSecondaryProgress = progress;
            invalidate();
        }
    }

    @FloatRange
    public float getPrimaryProgress() {
        return mPrimaryProgress;
    }

    @FloatRange
    public float getSecondaryProgress() {
        return mSecondaryProgress;
    }

    public void setStartAngle(float startAngle) {
        if (mArcStartAngle != startAngle) {
            mArcStartAngle = startAngle;
            invalidate();
        }
    }

    public void setPrimaryColor(@ColorInt int progressColor) {
        if (mPrimaryColor != progressColor) {
            mPrimaryColor = progressColor;
            invalidate();
        }
    }

    public void setSecondaryColor(@ColorInt int progressColor) {
        if (mSecondaryColor != progressColor) {
            mSecondaryColor = progressColor;
            invalidate();
        }
    }

    @ColorInt
    public int getPrimaryColor() {
        return mPrimaryColor;
    }

    public void setBackgroundContourColor(@ColorInt int backgroundColor) {
        if (mBackgroundColor != backgroundColor) {
            mBackgroundColor = backgroundColor;
            invalidate();
        }
    }

    public void setInvertPrimaryArcDirection(boolean invert) {
        if (mInvertPrimaryArcDirection != invert) {
            mInvertPrimaryArcDirection = invert;
            invalidate();
        }
    }

    public void setInvertSecondaryArcDirection(boolean invert) {
        if (mInvertSecondaryArcDirection != invert) {
            mInvertSecondaryArcDirection = invert;
            invalidate();
        }
    }

    /**
     * Wraps the parent's state in a Bundle together with both progress values; colors, angle and
     * arc directions are not saved and come back from attributes or setters.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("base_circle_super", super.onSaveInstanceState());

        bundle.putFloat("base_circle_progress", mPrimaryProgress);
        bundle.putFloat("base_circle_secondary_progress", mSecondaryProgress);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the parent unchanged; otherwise both progress
        // values are taken from it and the nested parent state is unwrapped before it is passed
        // on.
        Parcelable baseState = state;
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            mPrimaryProgress = bundle.getFloat("base_circle_progress");
            mSecondaryProgress = bundle.getFloat("base_circle_secondary_progress");
            baseState = bundle.getParcelable("base_circle_super");
        }

        super.onRestoreInstanceState(baseState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // get current size
        final int currentSize = Math.min(getWidth(), getHeight());

        // scale paint
        final float currentStrokeWidth;
        if (mHasStrokeWidthFixed) {
            currentStrokeWidth = mBaseStrokeWidth;
        } else {
            // Keeps the stroke-to-diameter ratio; for example, a ring 84 dp across gets a stroke
            // of 12 × 84 / 168 = 6 dp.
            currentStrokeWidth = mBaseStrokeWidth * ((float) currentSize / mBaseDiameter);
        }
        final float strokeRadius = currentStrokeWidth / 2f;
        mPaint.setStrokeWidth(currentStrokeWidth);
        mPaint.setColor(mBackgroundColor);

        // draw background circle
        final float circleRadius = currentSize / 2f - strokeRadius;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circleRadius, mPaint);

        // Offsets that center the square ring area in a view that is not square; for example, a
        // 300×200 view gives diffWidth 50 and diffHeight 0.
        final int diffWidth = (getWidth() - currentSize) / 2;
        final int diffHeight = (getHeight() - currentSize) / 2;

        // The centered square inset by half the stroke, so the arcs lie exactly on the background
        // circle's radius.
        mRectF.set(diffWidth + strokeRadius, diffHeight + strokeRadius, diffWidth + currentSize - strokeRadius,
                diffHeight + currentSize - strokeRadius);

        // draw secondary progress
        if (mSecondaryProgress > 0) {
            // The secondary arc is drawn before the primary one, so the primary arc paints over it
            // where the two overlap.
            mPaint.setColor(mSecondaryColor);

            // Progress maps to degrees, so 0.25 gives a 90 degree sweep; a negative sweep makes
            // drawArc run counterclockwise from the start angle.
            float sweepAngle = mSecondaryProgress * 360;
            sweepAngle *= mInvertSecondaryArcDirection ? -1 : 1;

            // draw arc
            canvas.drawArc(mRectF, mArcStartAngle, sweepAngle, false, mPaint);
        }

        // Drawn last, so wherever both arcs cover the same angles, the primary color is what
        // shows.
        if (mPrimaryProgress > 0) {
            mPaint.setColor(mPrimaryColor);

            float sweepAngle = mPrimaryProgress * 360;
            sweepAngle *= mInvertPrimaryArcDirection ? -1 : 1;

            // draw arc
            canvas.drawArc(mRectF, mArcStartAngle, sweepAngle, false, mPaint);
        }
    }
}
