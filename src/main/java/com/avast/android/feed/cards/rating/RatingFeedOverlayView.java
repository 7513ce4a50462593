/*
 * A rating overlay that animates five stars in turn, then opens the Play Store page for the set
 * package and asks the overlay listener to close it. onFinishInflate builds the star row. init
 * then picks the path: inside the window manager it posts a circular reveal of the content and
 * starts the stars 800 ms later; otherwise it starts the stars at once if shown. The end of the
 * last star's animation schedules the store launch 1500 ms later. mCx, mCy and the listener are
 * inherited.
 */
package com.avast.android.feed.cards.rating;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.avast.android.feed.R;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.PlayStoreUtils;

import java.util.ArrayList;
import java.util.List;

public class RatingFeedOverlayView extends AbstractRatingOverlayView {

    private LinearLayout vContent;
    private LinearLayout vLayoutStars;

    /**
     * Filled by setupStars in inflation order; startStarsAnimations reads indices 0 to 4, so all
     * five stars must be added first.
     */
    List<RatingStarView> mStarsList = new ArrayList<>();

    /**
     * Set through setProductPackage; while it is null or empty the final step only logs and opens
     * nothing.
     */
    private String mProductPackage;

    public RatingFeedOverlayView(Context context) {
        this(context, null);
    }

    public RatingFeedOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingFeedOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Injection is skipped in edit mode, i.e. in the layout preview.
        if (!isInEditMode()) {
            inject();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RatingFeedOverlayView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        if (!isInEditMode()) {
            inject();
        }
    }

    @Override
    protected void inject() {
        // With no feed component, nothing is injected and the injected fields stay unset.
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    @Override
    public void init(boolean isViewInWindowManager) {
        if (isViewInWindowManager) {
            // Posted so the reveal runs after attachment and layout, since its radius depends on
            // the content's current size.
            post(new Runnable() {
                @Override
                public void run() {
                    startAnimation();
                }
            });
        } else if (isShown()) {
            startStarsAnimations();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.vContent = (LinearLayout) findViewById(R.id.layout_content);
        this.vLayoutStars = (LinearLayout) findViewById(R.id.layout_stars);

        setupStars();
    }

    public void startAnimation() {
        if (isShown()) {
            // The reveal spreads from (mCx, mCy) over 800 ms; the stars are delayed by the same
            // 800 ms so they begin as the reveal ends.
            OverlayUtil.animateViewWithCircularReveal(vContent, mCx, mCy, 800);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again because the overlay may have been removed during the delay.
                if (isShown()) {
                    startStarsAnimations();
                }
            }
        }, 800);
    }


    private void startStarsAnimations() {
        // Star 0 starts at once and each next star 200 ms later, giving delays 0, 200, 400, 600
        // and 800 ms.
        int delay = 0;
        for (int i = 0; i < 5; i++) {
            RatingStarView star = mStarsList.get(i);
            if (i == 0) {
                star.startAnimation(100);
            } else {
                delay = delay + 200;

                // Only the last star carries a listener; with five stars that is i == 4.
                if (i == mStarsList.size() - 1) {
                    star.startAnimation(100, delay, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Waits 1.5 s after the final star settles before leaving for the
                            // store.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    openPlayStoreAndCloseOverlay();
                                }
                            }, 1500);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                    });
                } else {
                    star.startAnimation(100, delay);
                }
            }
        }
    }

    private void setupStars() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < 5; i++) {
            // Inflated with attachToRoot false so the cast receives the star itself, which is then
            // added explicitly.
            RatingStarView singleStarView = (RatingStarView) inflater.inflate(R.layout.feed_view_rating_star, vLayoutStars, false);
            mStarsList.add(singleStarView);
            vLayoutStars.addView(singleStarView);
        }
    }


    private void openPlayStoreAndCloseOverlay() {
        if (TextUtils.isEmpty(mProductPackage)) {
            LH.feed.i("RatingCard product package is undefined!");
            return;
        }

        // If the overlay is no longer on screen, nothing happens, so an overlay that is already
        // closed does not open the store late.
        if (isShown()) {
            PlayStoreUtils.openPlayStore(getContext(), mProductPackage, null);
            if (getRatingOverlayListener() != null) {
                getRatingOverlayListener().onOverlayCloseClicked();
            }
        }
    }


    public void setProductPackage(@NonNull String productPackage) {
        mProductPackage = productPackage;
    }

}
