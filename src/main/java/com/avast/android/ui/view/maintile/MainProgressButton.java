/*
 * Draws a circular progress ring around a central action button and forwards text, progress, arc
 * and theme settings to those two child views. A pulse animation scales the button and then the
 * ring in a loop, because each AnimatorSet calls startPulseAnimation again from its end callback
 * unless a stop flag is set. mPulseAnimationStarted records that the caller wants pulsing.
 * Detaching stops the animation without clearing that flag, so layout, reattachment or a
 * power-save broadcast starts it again. The receiver is registered on attach and unregistered on
 * detach, and no animation is built while power save mode is reported.
 */
package com.avast.android.ui.view.maintile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.util.SimpleArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.avast.android.ui.view.BaseProgressCircle;
import com.avast.android.ui.R2;

/**
 * Circle progress bar wrapping a circle button.
 */
public class MainProgressButton extends FrameLayout {

    /**
     * Package-visible so that the binding class can assign it and ButtonZoomAnimatorListener can
     * scale it.
     */
    @BindView(R2.id.main_progress_button_button)
    MainActionButton mActionButton;

    @BindView(R2.id.main_progress_button_progress)
    BaseProgressCircle mProgressView;

    /**
     * When null, power save mode is not checked and the pulse always runs.
     */
    @Nullable
    private PowerManager mPowerManager;

    /**
     * Design-time sizes whose ratio onMeasure uses to scale the button to the space the view
     * actually gets.
     */
    private int mPreferredSize;
    private int mPreferredButtonSize;

    /**
     * Checked by the set's end callback to break the restart loop; set before every cancel.
     */
    private boolean mPulseAnimationCancelled;
    /**
     * The caller's wish to pulse; it survives internal stops such as detaching, so the pulse can
     * resume later.
     */
    private boolean mPulseAnimationStarted;
    @Nullable
    private AnimatorSet mPulseAnimation;
    @Nullable
    private View.OnClickListener mOnClickListener;

    /**
     * These are shared by all four animators of a cycle: the first goes on the two ring animators,
     * the second on the two button animators.
     */
    private ValueAnimator.AnimatorUpdateListener mProgressZoomAnimatorUpdateListener;
    private ValueAnimator.AnimatorUpdateListener mButtonZoomAnimatorUpdateListener;

    /**
     * Themes keyed by Integer; setButtonThemes puts mDefaultTheme under key 0 when no themes are
     * given.
     */
    private SimpleArrayMap<Integer, MainProgressButtonTheme> mThemes;
    private MainProgressButtonTheme mDefaultTheme;

    private PowerSaveModeReceiver mPowerSaveModeReceiver;
    /**
     * Guards against registering twice and against unregistering a receiver that is not
     * registered, which Context.unregisterReceiver rejects with an exception.
     */
    private boolean mPowerSaveModeReceiverRegistered;

    protected MainProgressButton() {
        super(null);
    }

    /**
     * Registered on the application context while the view is attached, and reused across attach
     * cycles.
     */
    private class PowerSaveModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(intent.getAction())) {
                // continue the animation in this case - it will stop if power save mode has been turned on
                continuePulseAnimationIfStarted();
            }
        }
    }

    public void setButtonText(CharSequence txt) {
        mActionButton.setText(txt);
    }

    public void setButtonText(@StringRes int resId) {
        mActionButton.setText(resId);
    }

    public CharSequence getButtonText() {
        return mActionButton.getText();
    }

    /**
     * The value is in scaled pixels, so the user's font scale setting is applied on top of it.
     */
    public void setButtonTextSize(float sizeSp) {
        mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
    }

    public void setMainButtonAllCaps(boolean allCaps) {
        mActionButton.setSupportAllCaps(allCaps);
    }

    public void setStartAngle(float startAngle) {
        mProgressView.setStartAngle(startAngle);
    }

    public void setInvertPrimaryArcDirection(boolean invert) {
        mProgressView.setInvertPrimaryArcDirection(invert);
    }

    public void setInvertSecondaryArcDirection(boolean invert) {
        mProgressView.setInvertSecondaryArcDirection(invert);
    }

    public void setPrimaryProgress(@FloatRange float progress) {
        mProgressView.setPrimaryProgress(progress);
    }

    @FloatRange
    public float getPrimaryProgress() {
        return mProgressView.getPrimaryProgress();
    }

    @FloatRange
    public float getSecondaryProgress() {
        return mProgressView.getSecondaryProgress();
    }

    public void setSecondaryProgress(@FloatRange float progress) {
        mProgressView.setSecondaryProgress(progress);
    }

    /**
     * Lint's API check is suppressed here because PowerManager.isPowerSaveMode is not available on
     * all API levels.
     */
    @SuppressLint("NewApi")
    public void startPulseAnimation() {
        // Stopping first means repeated calls never leave two sets running, and scales restart
        // from 1. The public stop clears the started flag, which the next line sets again.
        stopPulseAnimation();

        mPulseAnimationStarted = true;
        mPulseAnimationCancelled = false;

        // Both flags are already set, so a later power-save broadcast or layout calls back in and
        // builds the animation once power save is off.
        if (mPowerManager != null && mPowerManager.isPowerSaveMode()) {
            // don't animate at all in power save mode
            return;
        }

        // Pivots are taken from the current size. Before layout the width is 0, so scaling would
        // grow from the top-left corner; for this reason onLayout restarts the pulse.
        mActionButton.setPivotX(mActionButton.getWidth() / 2f);
        mActionButton.setPivotY(mActionButton.getHeight() / 2f);
        mProgressView.setPivotX(mProgressView.getWidth() / 2f);
        mProgressView.setPivotY(mProgressView.getHeight() / 2f);

        // One cycle: the button grows to 110% over 1000 ms and drops back over 200 ms, then the
        // ring goes 100%→103%→100% in 100 ms + 100 ms, giving 1400 ms of motion after the 3000 ms
        // delay.
        ValueAnimator buttonBouncingUp = ValueAnimator.ofFloat(1.0f, 1.1f);
        buttonBouncingUp.addUpdateListener(mButtonZoomAnimatorUpdateListener);
        buttonBouncingUp.setInterpolator(new AccelerateDecelerateInterpolator());
        buttonBouncingUp.setDuration(1000);

        ValueAnimator buttonBouncingDown = ValueAnimator.ofFloat(1.1f, 1.0f);
        buttonBouncingDown.addUpdateListener(mButtonZoomAnimatorUpdateListener);
        buttonBouncingDown.setInterpolator(new AccelerateInterpolator());
        buttonBouncingDown.setDuration(200);

        ValueAnimator progressBouncingUp = ValueAnimator.ofFloat(1.0f, 1.03f);
        progressBouncingUp.addUpdateListener(mProgressZoomAnimatorUpdateListener);
        progressBouncingUp.setInterpolator(new LinearInterpolator());
        progressBouncingUp.setDuration(100);

        ValueAnimator progressBouncingDown = ValueAnimator.ofFloat(1.03f, 1.0f);
        progressBouncingDown.addUpdateListener(mProgressZoomAnimatorUpdateListener);
        progressBouncingDown.setInterpolator(new LinearInterpolator());
        progressBouncingDown.setDuration(100);

        mPulseAnimation = new AnimatorSet();
        mPulseAnimation.playSequentially(buttonBouncingUp, buttonBouncingDown, progressBouncingUp, progressBouncingDown);
        // Every restart builds a new set, so the 3000 ms pause comes before every pulse, not only
        // the first one.
        mPulseAnimation.setStartDelay(3000);
        mPulseAnimation.addListener(new AnimatorListenerAdapter() {

            // AnimatorSet also reports end after cancel(), so the flag, not this callback, is what
            // decides whether the loop continues.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mPulseAnimationCancelled) {
                    // The next cycle starts from the listener callback, so the call stack does not
                    // grow from one cycle to the next.
                    startPulseAnimation();
                }
            }
        });
        mPulseAnimation.start();
    }

    /**
     * A stop from outside clears the started flag, so layout, attach and power-save events no
     * longer resume the pulse.
     */
    public void stopPulseAnimation() {
        stopPulseAnimation(true);
    }

    /**
     * userCalled false is used on detach; it keeps mPulseAnimationStarted so that a later attach
     * or layout resumes the pulse.
     */
    private void stopPulseAnimation(boolean userCalled) {
        if (userCalled) {
            mPulseAnimationStarted = false;
        }

        // Set before cancel() so the end callback fired by the cancel does not start a new cycle.
        mPulseAnimationCancelled = true;
        if (mPulseAnimation != null) {
            mPulseAnimation.cancel();
            mPulseAnimation = null;
        }

        // Cancel can leave the views at an in-between scale such as 1.07, so both are put back to
        // normal size.
        mActionButton.setScaleX(1f);
        mActionButton.setScaleY(1f);
        mProgressView.setScaleX(1f);
        mProgressView.setScaleY(1f);
    }

    /**
     * With a non-empty map, the entry at index 0 is applied right away. With null or an empty map,
     * the single entry becomes mDefaultTheme under key 0.
     */
    public void setButtonThemes(@Nullable SimpleArrayMap<Integer, MainProgressButtonTheme> themes) {
        mThemes.clear();
        if (themes != null && themes.size() > 0) {
            mThemes.putAll(themes);
            setButtonTheme(mThemes.get(mThemes.keyAt(0)));
        } else {
            mThemes.put(0, mDefaultTheme);
            setButtonTheme(mDefaultTheme);
        }
    }

    /**
     * The three ring colors go to the progress view and the whole theme goes to the button; theme
     * must not be null.
     */
    public void setButtonTheme(MainProgressButtonTheme theme) {
        mProgressView.setPrimaryColor(theme.getPrimaryProgressColor());
        mProgressView.setSecondaryColor(theme.getSecondaryProgressColor());
        mProgressView.setBackgroundContourColor(theme.getProgressBackgroundColor());
        mActionButton.setButtonTheme(theme);
    }

    /**
     * The listener is stored here and invoked through the inner button's setButtonOnClickListener;
     * it is not passed to FrameLayout.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The wrapper reads the field at click time, so a later call with null disables clicks.
        // The callback receives this view, not the inner button.
        mOnClickListener = l;
        mActionButton.setButtonOnClickListener(new MainActionButton.OnClickListener() {
            @Override
            public void onClick(MainActionButton btn) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(MainProgressButton.this);
                }
            }
        });
    }

    /**
     * After FrameLayout measures its children, the button is measured again as an exact square.
     * Example: 200×240 measured, preferred 100 and button 80 give size 200, scale 2.0 and a 160 px
     * button; the int cast truncates fractions.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // scale measured button width to designed size if needed
        int size = height < width ? height : width;
        float scale = size / (float) mPreferredSize;
        int buttonSize = (int) (mPreferredButtonSize * scale);
        mActionButton.measure(MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout while pulsing is wanted. It restarts the cycle, delay included, and
        // recentres the pivots for the new size.
        continuePulseAnimationIfStarted();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A zero size means the view is not laid out yet; onLayout resumes the pulse instead, once
        // the pivots can be computed.
        if (mActionButton.getWidth() > 0 && mActionButton.getHeight() > 0) {
            // continue if already measured
            continuePulseAnimationIfStarted();
        }
        registerPowerSaveModeReceiver();
    }

    private void continuePulseAnimationIfStarted() {
        if (mPulseAnimationStarted) {
            startPulseAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A non-user stop, so mPulseAnimationStarted survives and the pulse can resume when the
        // view is attached again.
        stopPulseAnimation(false);
        unregisterPowerSaveModeReceiver();
        super.onDetachedFromWindow();
    }

    private void registerPowerSaveModeReceiver() {
        // The power-save-changed broadcast exists only from Lollipop on, so older devices register
        // nothing and this flag stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !mPowerSaveModeReceiverRegistered) {
            if (mPowerSaveModeReceiver == null) {
                mPowerSaveModeReceiver = new PowerSaveModeReceiver();
            }

            // The application context is used here and again when unregistering, so both calls act
            // on the same Context.
            getContext().getApplicationContext().registerReceiver(mPowerSaveModeReceiver, new IntentFilter(
                PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
            mPowerSaveModeReceiverRegistered = true;
        }
    }

    private void unregisterPowerSaveModeReceiver() {
        if (mPowerSaveModeReceiverRegistered) {
            getContext().getApplicationContext().unregisterReceiver(mPowerSaveModeReceiver);
            mPowerSaveModeReceiverRegistered = false;
        }
    }
}
