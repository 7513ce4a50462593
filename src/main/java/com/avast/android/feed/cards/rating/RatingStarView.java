/*
 * A single star in the rating row. After inflation it looks up its star image. It can then play a
 * pop-in: it scales the image toward 0.7 with a strong overshoot while fading it to full opacity.
 * The shorter startAnimation overloads pass a zero delay, no listener, or both.
 */
package com.avast.android.feed.cards.rating;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.avast.android.feed.R;

public class RatingStarView extends FrameLayout {

    private ImageView vImgStar;

    public RatingStarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatingStarView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public RatingStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatingStarView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vImgStar = (ImageView) findViewById(R.id.img_star);
    }

    public void startAnimation(int duration, int delay, Animator.AnimatorListener listener) {
        // Both scales use the given duration; the fade always takes 50 ms whatever the duration.
        ObjectAnimator scaleStarX = ObjectAnimator.ofFloat(vImgStar, SCALE_X, .7f).setDuration(duration);
        ObjectAnimator scaleStarY = ObjectAnimator.ofFloat(vImgStar, SCALE_Y, .7f).setDuration(duration);
        ObjectAnimator fadeInImage = ObjectAnimator.ofFloat(vImgStar, ALPHA, 1).setDuration(50);

        // Tension 15 makes the scale swing well past 0.7 before settling.
        scaleStarX.setInterpolator(new OvershootInterpolator(15));
        scaleStarY.setInterpolator(new OvershootInterpolator(15));

        if (listener != null) {
            // Attached to the X scale only, so callbacks arrive once rather than once per
            // animator.
            scaleStarX.addListener(listener);
        }

        AnimatorSet set = new AnimatorSet();
        set.play(scaleStarX).with(scaleStarY).with(fadeInImage);
        // The delay applies to the whole set, so all three animators start together after it.
        set.setStartDelay(delay);

        set.start();
    }

    public void startAnimation(int duration) {
        startAnimation(duration, 0, null);
    }


    public void startAnimation(int duration, int delay) {
        startAnimation(duration, delay, null);
    }


}
