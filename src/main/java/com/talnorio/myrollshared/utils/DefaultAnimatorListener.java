/*
 * Implements both the nineoldandroids Animator.AnimatorListener and the platform
 * Animation.AnimationListener with empty bodies. Each pair of callbacks differs only by parameter
 * type, so an override must take Animator or Animation to catch the kind of animation it is meant
 * for.
 */
package com.talnorio.myrollshared.utils;

import android.view.animation.Animation;

import com.nineoldandroids.animation.Animator;

/**
 * Listener for both animator and view animations that does nothing, so callers override only the
 * callbacks they need.
 */
public class DefaultAnimatorListener implements Animator.AnimatorListener, Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * These are the platform view-animation callbacks; Animation.AnimationListener has no cancel
     * callback, so there are only three.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
