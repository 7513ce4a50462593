/*
 * Copies each animated float onto both the X and Y scale of progressButton's mActionButton, so the
 * button zooms evenly about its pivot.
 */
package com.avast.android.ui.view.maintile;

import android.animation.ValueAnimator;

class ButtonZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    MainProgressButton progressButton;

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float scale = (float) valueAnimator.getAnimatedValue();
        progressButton.mActionButton.setScaleX(scale);
        progressButton.mActionButton.setScaleY(scale);
    }

}
