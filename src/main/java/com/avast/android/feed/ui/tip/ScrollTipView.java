/*
 * Loops a fade animation over three arrow images in turn. One AnimatorSet is loaded from resources
 * and cloned twice, one per arrow. A listener on the first child animator of each set starts the
 * next arrow's set, and after the third arrow a main-thread Handler waits 1000 ms before starting
 * the first arrow again. Weak references in the posted Runnable and the cleanup in
 * onDetachedFromWindow keep a pending restart from holding or driving a detached view.
 */
package com.avast.android.feed.ui.tip;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.avast.android.feed.ui.R;

import java.lang.ref.WeakReference;

public class ScrollTipView extends FrameLayout {

    private ImageView vArrow_0;
    private ImageView vArrow_1;
    private ImageView vArrow_2;

    private AnimatorSet mArrowAnim_0;
    private AnimatorSet mArrowAnim_1;
    private AnimatorSet mArrowAnim_2;

    private ObjectAnimator mFadeInAnim_0;
    private ObjectAnimator mFadeInAnim_1;
    private ObjectAnimator mFadeInAnim_2;

    private Animator.AnimatorListener mFadeInAnimListener_0;
    private Animator.AnimatorListener mFadeInAnimListener_1;
    private Animator.AnimatorListener mFadeInAnimListener_2;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ScrollTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.feed_ui_view_scroll_tip, this);

        vArrow_0 = (ImageView) findViewById(R.id.feed_ui_scroll_tip_arrow_0);
        vArrow_1 = (ImageView) findViewById(R.id.feed_ui_scroll_tip_arrow_1);
        vArrow_2 = (ImageView) findViewById(R.id.feed_ui_scroll_tip_arrow_2);

        mArrowAnim_0 = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.feed_ui_ui_arrow_fade);
        // Checked because each set's first child is read below; an empty set would fail with an
        // index error there.
        if (mArrowAnim_0.getChildAnimations() == null || mArrowAnim_0.getChildAnimations().size() < 1) {
            throw new IllegalArgumentException("Provide AnimatorSet with at least one Animator");
        }

        // Clones are separate animators, and listeners are attached only after cloning, so each
        // set carries just its own chaining listener.
        mArrowAnim_1 = mArrowAnim_0.clone();
        mArrowAnim_2 = mArrowAnim_0.clone();

        // The first child must be an ObjectAnimator or this cast throws.
        mFadeInAnim_0 = (ObjectAnimator) mArrowAnim_0.getChildAnimations().get(0);
        mFadeInAnim_1 = (ObjectAnimator) mArrowAnim_1.getChildAnimations().get(0);
        mFadeInAnim_2 = (ObjectAnimator) mArrowAnim_2.getChildAnimations().get(0);

        // The next arrow starts when this first child ends, not when the whole set ends, so it can
        // overlap later children still running. Order: arrow 0 ends and arrow 1 starts; arrow 1
        // ends and arrow 2 starts; arrow 2 ends, then a 1000 ms delay, then arrow 0 again.
        mFadeInAnimListener_0 = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mArrowAnim_1.setTarget(vArrow_1);
                mArrowAnim_1.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        mFadeInAnimListener_1 = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mArrowAnim_2.setTarget(vArrow_2);
                mArrowAnim_2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        mFadeInAnimListener_2 = new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onAnimationEnd(Animator animation) {
                animateArrows();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        mFadeInAnim_0.addListener(mFadeInAnimListener_0);
        mFadeInAnim_1.addListener(mFadeInAnimListener_1);
        mFadeInAnim_2.addListener(mFadeInAnimListener_2);

        // Starts the first cycle, after the 1000 ms delay, as soon as the view is built.
        animateArrows();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the listeners breaks the chain, and clearing the handler removes a pending
        // delayed start; since listeners are added only in initialize, the cycle stays stopped for
        // this instance.
        mFadeInAnim_0.removeAllListeners();
        mFadeInAnim_1.removeAllListeners();
        mFadeInAnim_2.removeAllListeners();

        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static and holding weak references, so a message waiting in the handler queue keeps neither
     * the view nor the animator alive; if either was collected, run does nothing.
     */
    private static final class DelayedAnimationStart implements Runnable {

        private final WeakReference<AnimatorSet> mAnimatorSetWeakReference;
        private final WeakReference<View> mAnimatedView;

        protected DelayedAnimationStart(AnimatorSet animator, View animatedView) {
            mAnimatorSetWeakReference = new WeakReference<>(animator);
            mAnimatedView = new WeakReference<>(animatedView);
        }

        @Override
        public void run() {
            AnimatorSet animatorSet = mAnimatorSetWeakReference.get();
            View animatedView = mAnimatedView.get();
            if (animatorSet != null && animatedView != null) {
                animatorSet.setTarget(animatedView);
                animatorSet.start();
            }
        }
    }

    private void animateArrows() {
        mHandler.postDelayed(new DelayedAnimationStart(mArrowAnim_0, vArrow_0), 1000);
    }

}
