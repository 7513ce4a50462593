/*
 * Static helpers for overlay views. One detaches a view from the window manager, but only while it
 * is shown. The other plays a circular reveal animation that grows from a given point.
 */
package com.avast.android.feed.cards.rating;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import io.codetail.animation.ViewAnimationUtils;

public class OverlayUtil {
    private OverlayUtil() {}


    public static void removeViewFromWindowManager(View view) {
        WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        // isShown is false once the view is detached, so a second call does not reach
        // removeViewImmediate again.
        if (view.isShown()) {
            wm.removeViewImmediate(view);
        }
    }

    public static void animateViewWithCircularReveal(View v, int cx, int cy, int duration) {
        // The end radius is the larger of width and height, e.g. 400 for a 300x400 view; size is
        // read now, so the view should already be laid out.
        Animator animator = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, Math.max(v.getWidth(), v.getHeight()));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
}
