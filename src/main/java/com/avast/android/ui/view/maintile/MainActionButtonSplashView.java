/*
 * Holds a gradient-filled content view that is added to a container and revealed by a circular
 * animation from a given point. The caller must call initColors, then startSplashAnimation, which
 * attaches the view, records the reveal center and posts the end callback after a fixed delay. The
 * reveal itself is started by a pre-draw listener on the content view, on the first draw after
 * attachment, using the center stored by startSplashAnimation. destroyView detaches the view and
 * blocks any further start.
 */
package com.avast.android.ui.view.maintile;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avast.android.ui.R;
import com.avast.android.ui.R2;

import io.codetail.animation.ViewAnimationUtils;
import io.codetail.widget.RevealFrameLayout;

/**
 * Splash shown over the given container: a gradient-filled view revealed with a circular animation
 * from the button's center.
 */
class MainActionButtonSplashView extends RevealFrameLayout {

    /**
     * -1 marks a color not yet set; ensureInit treats any of the three still equal to -1 as
     * missing, including a color whose int value is -1.
     */
    @ColorInt
    private int mStartColor = -1;
    @ColorInt
    private int mCenterColor = -1;
    @ColorInt
    private int mEndColor = -1;
    /**
     * Set by destroyView; any startSplashAnimation call afterwards throws.
     */
    private boolean mViewDestroyed;
    private boolean mSplashAnimationRunning;
    private int mRevealCenterX;
    private int mRevealCenterY;
    /**
     * Created with the constructing thread's looper, which is where the end callback runs.
     */
    private Handler mHandler;
    @BindView(R2.id.main_action_button_splash_content)
    View mSplashViewContent;

    public MainActionButtonSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createViews(context);
        mViewDestroyed = false;
        mSplashAnimationRunning = false;
        mHandler = new Handler();

        // Registered before the view is attached, so it fires on the first draw pass after
        // startSplashAnimation adds the view.
        mSplashViewContent.getViewTreeObserver().addOnPreDrawListener(mSplashViewContentOnPreDrawListener);
        // Being clickable, the splash takes touches itself instead of passing them to the views
        // below it.
        setClickable(true);

    }

    public MainActionButtonSplashView(Context context) {
        this(context, null);
    }

    public MainActionButtonSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void createViews(Context context) {
        inflate(context, R.layout.ui_view_main_action_button_splash, this);
        ButterKnife.bind(this);
    }

    void initColors(@ColorInt int startColor, @ColorInt int centerColor, @ColorInt int endColor) {
        mStartColor = startColor;
        mCenterColor = centerColor;
        mEndColor = endColor;

        // setBackground is only available from API 16
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable fillDrawable = new GradientDrawable();
            fillDrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
            fillDrawable.setColors(new int[]{startColor, centerColor, endColor});
            mSplashViewContent.setBackground(fillDrawable);
        } else {
            GradientDrawable fillDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{startColor, centerColor, endColor});

            //noinspection deprecation
            mSplashViewContent.setBackgroundDrawable(fillDrawable);
        }

    }

    void startSplashAnimation(ViewGroup container, int revealCenterX, int revealCenterY, boolean delayRevealAnimation, final SplashViewCallback callback) {
        if (mViewDestroyed) {
            throw new IllegalStateException("Splash already destroyed; have you called destroyView() before?");
        }

        if (!ensureInit()) {
            throw new IllegalStateException("No colors for the splash; have you called initColors() before?");
        }

        // addView throws if this view already has a parent, so each splash instance can be started
        // only once.
        container.addView(this);
        mSplashAnimationRunning = true;

        mRevealCenterX = revealCenterX;
        mRevealCenterY = revealCenterY;
        // The end callback is timed from here, independently of the 300 ms reveal started on the
        // first draw.
        int delayTime = delayRevealAnimation ? 650 : 400;

        // report the end of the splash animation back to the button
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared here so the next click on the button may start another splash.
                mSplashAnimationRunning = false;
                callback.onSplashAnimationEnd();
            }
        }, delayTime);
    }

    private boolean ensureInit() {
        return mStartColor != -1 && mCenterColor != -1 && mEndColor != -1;
    }

    boolean isSplashAnimationRunning() {
        return mSplashAnimationRunning;
    }

    void destroyView() {
        mViewDestroyed = true;
        mSplashAnimationRunning = false;
        mHandler = null;
        removeFromParent();
    }

    private void removeFromParent() {
        ViewParent parent = getParent();

        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    private final ViewTreeObserver.OnPreDrawListener mSplashViewContentOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener removes itself so the reveal starts only once.
            if (mSplashViewContent != null) {
                mSplashViewContent.getViewTreeObserver().removeOnPreDrawListener(this);
                animateViewWithCircularReveal();
            }
            // Returning false cancels this draw pass; the next frame draws the content with the
            // reveal already running.
            return false;
        }

        void animateViewWithCircularReveal() {
            // Uses the larger side as the end radius; content of 1080 by 1920 gives 1920 px.
            int finalRadius = Math.max(mSplashViewContent.getWidth(), mSplashViewContent.getHeight());

            // set up the animation
            Animator anim = ViewAnimationUtils.createCircularReveal(mSplashViewContent, mRevealCenterX, mRevealCenterY, 0f, finalRadius);

            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.setDuration(300);

            // start the animation
            anim.start();
        }
    };

    /**
     * MainActionButton implements this to forward the click once the splash delay has passed.
     */
    interface SplashViewCallback {
        void onSplashAnimationEnd();
    }
}
