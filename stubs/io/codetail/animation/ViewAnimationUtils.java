// Stand-in for io.codetail.animation.ViewAnimationUtils (CircularReveal 2.x, served on JitPack
// only): the backport's circular reveal, here the framework's one (API 21+).
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY,
            float startRadius, float endRadius) {
        // Unlike the library, this has no path below API 21.
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                startRadius, endRadius);
    }
}
