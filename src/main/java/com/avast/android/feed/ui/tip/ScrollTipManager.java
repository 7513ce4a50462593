/*
 * Decides when to show a scroll tip over a host view and when to remove it. A main-thread Runnable
 * counts one more missed interaction in ScrollTipSettings and then asks for a fade-in, which adds
 * the tip only once the count reaches 10, the tip is enabled and it isn't already showing.
 * setUserInteracted resets the count and either fades a shown tip out or removes it at once. When
 * cleanupScrollTip does its work, it also cancels a pending Runnable. mIsShown is the flag these
 * paths share.
 */
package com.avast.android.feed.ui.tip;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ScrollTipManager {

    /**
     * The host is told of taps only if it implements this; the manager checks with instanceof.
     */
    public interface OnScrollTipClickedListener {

        void onScrollTipClicked();

    }

    private class ScrollTipFadeInRunnable implements Runnable {
        @Override
        public void run() {
            mSettings.increaseUserInteractionMissedCount();
            fadeInScrollTip();
        }
    }

    View vHost;
    private ScrollTipView vScrollTip;

    private AnimatorSet mFadeIn;
    private AnimatorSet mFadeOut;

    private ScrollTipSettings mSettings;

    /**
     * Bound to the main looper, so posted Runnables run on the UI thread where views may be
     * changed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int mUserInteractivityTimeLimit = 3000;
    private ScrollTipFadeInRunnable mScrollTipFadeInRunnable = new ScrollTipFadeInRunnable();
    private FrameLayout vScrollTipContainer;
    private RelativeLayout vScrollTipContainerWrapper;

    private boolean mIsShown = false;
    private boolean mIsScrolltipEnabled = false;

    public ScrollTipManager(@NonNull View host) {
        this.vHost = host;
        // @NonNull is only an annotation, so null is rejected here at run time before its Context
        // is used.
        if (vHost == null) {
            throw new IllegalArgumentException("Host view should not be null.");
        }
        mSettings = new ScrollTipSettings(vHost.getContext());
    }

    public void setUserInteracted() {
        mSettings.clearUserInteractionMissedCount();
        if (mIsShown) {
            fadeOutScrollTip();
        } else {
            cleanupScrollTip();
        }

    }

    private void fadeInScrollTip() {
        // Example: after a reset stores 0, the tenth Runnable run raises the count from 9 to 10
        // and the tip may show; with nothing stored, the default of 10 already passes.
        if (mSettings.getUserInteractionMissedCount() >= 10) {
            if (!mIsShown && mIsScrolltipEnabled) {
                mIsShown = true;
                addScrollTip();
                vScrollTipContainerWrapper.setVisibility(View.VISIBLE);
                mFadeIn.setTarget(vScrollTip);
                mFadeIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Set only after the fade-in ends, so taps during the animation do
                        // nothing.
                        vScrollTip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (vHost instanceof OnScrollTipClickedListener) {
                                    ((OnScrollTipClickedListener) vHost).onScrollTipClicked();
                                }

                                setUserInteracted();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                mFadeIn.start();
            }
        } else {
            cleanupScrollTip();
        }
    }

    private void addScrollTip() {
        vScrollTipContainer.removeAllViews();
        vScrollTipContainer.addView(vScrollTip);
    }

    final void cleanupScrollTip() {
        // Skipped while a fade-out has started so the tip isn't removed mid-animation; the
        // fade-out's end listener calls this again.
        if (mIsScrolltipEnabled && !mFadeOut.isStarted()) {
            mIsShown = false;
            mHandler.removeCallbacks(mScrollTipFadeInRunnable);
            vScrollTipContainer.removeAllViews();
            vScrollTip = null;
            vScrollTipContainerWrapper.setVisibility(View.GONE);
        }
    }

    private void fadeOutScrollTip() {
        if (mIsScrolltipEnabled) {
            mFadeOut.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Cleared at start, so another setUserInteracted during the fade takes the
                    // cleanup path instead of a second fade-out.
                    mIsShown = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removes itself so repeated fade-outs don't stack listeners on the shared
                    // mFadeOut set.
                    mFadeOut.removeListener(this);
                    cleanupScrollTip();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            mFadeOut.setTarget(vScrollTip);
            mFadeOut.start();
        }
    }

}
