/*
 * Draws a square button with a round gradient background taken from a MainActionButtonTheme and
 * paints a stroked ring over it. Construction resolves the default gradient colors and text size
 * from the context theme, builds the default theme and registers the button as its own click
 * listener. A click either goes straight to the listener set through setButtonOnClickListener or,
 * when the splash is enabled, first starts a MainActionButtonSplashView reveal from the button's
 * center inside the splash container. In the splash case the listener is called when the splash
 * reports its end. The current theme is kept so the splash can take its colors.
 */
package com.avast.android.ui.view.maintile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.ui.R;
import com.avast.android.utils.android.ResourcesUtils;
import com.avast.android.utils.android.UIUtils;

public class MainActionButton extends AppCompatButton implements View.OnClickListener {

    private ViewGroup mSplashContainer;
    private boolean mSplashEnabled;
    private int mButtonPadding;
    private int mInnerShadowStrokeWidth;
    /**
     * Text size in sp: 16 unless the theme defines uiMainActionButtonTextSize; applied in
     * onFinishInflate.
     */
    private float mTextSize = 16;

    private final Paint mInnerShadowPaint;
    /**
     * Filled by setButtonThemes and replaced as a whole on each call.
     */
    private final SimpleArrayMap<Integer, MainActionButtonTheme> mThemes = new SimpleArrayMap<>();
    private MainActionButtonTheme mDefaultTheme;
    private MainActionButtonTheme mCurrentTheme;
    @Nullable
    private OnClickListener mOnClickListener;
    @Nullable
    private MainActionButtonSplashView mSplashView;


    public MainActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Created before init because init sets its stroke width, anti-aliasing and style.
        mInnerShadowPaint = new Paint();
        init(context);
    }

    public MainActionButton(Context context) {
        this(context, null);
    }

    public MainActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    private void init(Context context) {
        Resources res = context.getResources();
        mButtonPadding = res.getDimensionPixelSize(R.dimen.ui_main_button_padding);
        mInnerShadowStrokeWidth = res.getDimensionPixelSize(R.dimen.ui_main_button_inner_shadow_stroke);
        mInnerShadowPaint.setStrokeWidth(mInnerShadowStrokeWidth);
        mInnerShadowPaint.setAntiAlias(true);
        mInnerShadowPaint.setStyle(Paint.Style.STROKE);

        TypedValue tv = new TypedValue();

        context.getTheme().resolveAttribute(R.attr.uiMainActionButtonStartColor, tv, true);
        // tv is reused for every lookup, so each color is read from data right after its own
        // resolveAttribute call, before the next call overwrites it.
        int fillStart = tv.data;

        context.getTheme().resolveAttribute(R.attr.uiMainActionButtonCenterColor, tv, true);
        int fillCenter = tv.data;

        context.getTheme().resolveAttribute(R.attr.uiMainActionButtonEndColor, tv, true);
        int fillEnd = tv.data;

        mDefaultTheme = new MainActionButtonTheme(fillStart, fillCenter, fillEnd);

        if (context.getTheme().resolveAttribute(R.attr.uiMainActionButtonTextSize, tv, true)) {
            mTextSize = tv.data;
        }

        // Applies the default gradient so the button has a background before any custom theme is
        // given.
        setButtonTheme(mDefaultTheme);

        // The button listens to its own clicks and forwards them through onClick, so callers
        // register through setButtonOnClickListener; a later setOnClickListener call would replace
        // this one and bypass onClick.
        setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for a button inflated from XML; a button built in code keeps
        // the default typeface, color and size.
        changeDefaultTextAppearance(getContext());
    }

    private void changeDefaultTextAppearance(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf"));
        setTextColor(ContextCompat.getColor(context, R.color.ui_text_main_button));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
    }

    public void setButtonThemes(@Nullable SimpleArrayMap<Integer, MainActionButtonTheme> themes) {
        mThemes.clear();

        // check if we have given some custom themes, if not, use the default
        if (themes != null && themes.size() > 0) {
            // add given themes to our themes map
            mThemes.putAll(themes);
            // set the theme at the first index to the button
            setButtonTheme(mThemes.get(mThemes.keyAt(0)));
        } else {
            // if we don't have a themes map, fall back to the default theme
            mThemes.put(0, mDefaultTheme);
            setButtonTheme(mDefaultTheme);
        }
    }

    public void setButtonTheme(MainActionButtonTheme theme) {
        // store the current theme, so we can update the splash colors accordingly
        mCurrentTheme = theme;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The theme returns the same Drawable instance on every call, so buttons given one
            // theme object share that drawable.
            setBackground(theme.getButtonBackground());
        } else {
            //noinspection deprecation
            setBackgroundDrawable(theme.getButtonBackground());
        }

        // make sure the padding was not reset by setting a new background
        setPadding(mButtonPadding, mButtonPadding, mButtonPadding, mButtonPadding);
    }

    public void setButtonOnClickListener(@Nullable OnClickListener btnClickListener) {
        this.mOnClickListener = btnClickListener;
    }

    private void destroySplashView() {
        if (mSplashView != null) {
            mSplashView.destroyView();
            mSplashView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // themeMinSize is the lower bound for each side, and the smaller bounded side is used for
        // both, ignoring spec modes. With themeMinSize 272, specs 400 by 300 give 300 by 300, and
        // specs 200 by 500 give 272 by 272.
        int themeMinSize = UIUtils.getPxFromDpi(getContext(), 136);
        int width = Math.max(themeMinSize, MeasureSpec.getSize(widthMeasureSpec));
        int height = Math.max(themeMinSize, MeasureSpec.getSize(heightMeasureSpec));

        if (height < width) {
            width = height;
        }

        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The shader spans the full view height, so it has to be rebuilt whenever the height
        // changes.
        mInnerShadowPaint.setShader(new LinearGradient(0, 0, 0, h,
                ResourcesUtils.getColor(getResources(), R.color.ui_white_12),
                ResourcesUtils.getColor(getResources(), R.color.ui_black_12), Shader.TileMode.MIRROR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float halfX = getWidth() / 2f;
        // The radius is inset by half the stroke so the whole stroke stays inside the view.
        // Because onMeasure keeps width equal to height, halfX is also the vertical center.
        // Example: 272 px wide with a 4 px stroke draws at center 136 with radius 134.
        canvas.drawCircle(halfX, halfX, halfX - mInnerShadowStrokeWidth / 2f, mInnerShadowPaint);
    }

    @Override
    public void onClick(View v) {
        if (mSplashEnabled && mCurrentTheme != null) {
            // run the animation only if one is not already running
            if (mSplashView == null || !mSplashView.isSplashAnimationRunning()) {
                // A finished splash is removed from its container before a new one is created.
                destroySplashView();

                mSplashView = new MainActionButtonSplashView(getContext());
                mSplashView.initColors(mCurrentTheme.mButtonStartColor, mCurrentTheme.mButtonCenterColor, mCurrentTheme.mButtonEndColor);

                // A ripple background gets the longer splash delay, 650 ms instead of 400 ms.
                boolean delayRevealAnimation = shouldDelayRevealAnimation();
                int[] btnPosition = getButtonCenterOnScreen();

                mSplashView.startSplashAnimation(mSplashContainer, btnPosition[0], btnPosition[1], delayRevealAnimation,
                        new MainActionButtonSplashView.SplashViewCallback() {

                        @Override
                        public void onSplashAnimationEnd() {
                            if (mOnClickListener != null) {
                                mOnClickListener.onClick(MainActionButton.this);
                            }
                        }
                    }
                );
            }
        } else {
            // With the splash off, any leftover splash is removed and the listener runs at once.
            destroySplashView();

            if (mOnClickListener != null) {
                mOnClickListener.onClick(this);
            }
        }
    }

    private int[] getButtonCenterOnScreen() {
        int[] parentPosition = new int[2];
        mSplashContainer.getLocationOnScreen(parentPosition);
        int[] btnPosition = new int[2];
        this.getLocationOnScreen(btnPosition);

        // Converts the button's screen position into its center relative to the splash container.
        // Example: a 272 px button at (100, 500) in a container at (0, 80) gives (236, 556).
        btnPosition[0] += getWidth() / 2 - parentPosition[0];
        btnPosition[1] += getHeight() / 2 - parentPosition[1];

        return btnPosition;
    }

    private boolean shouldDelayRevealAnimation() {
        Drawable background = getBackground();

        if (background == null) {
            return false;
        }

        // on devices older than L we don't use ripple drawables, so we don't need to add this delay
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }

        // Counts only a RippleDrawable used directly or wrapped once in an InsetDrawable; on API
        // 21+ the theme's own background is a RippleDrawable.
        if (background instanceof RippleDrawable) {
            return true;
        }

        if (background instanceof InsetDrawable) {
            InsetDrawable inset = (InsetDrawable) background;
            return inset.getDrawable() instanceof RippleDrawable;
        }

        return false;
    }

    /**
     * Receives the button itself, called either directly on click or at the end of the splash.
     */
    public interface OnClickListener {
        void onClick(MainActionButton btn);
    }
}
