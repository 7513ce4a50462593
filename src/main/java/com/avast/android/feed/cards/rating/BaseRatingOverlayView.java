/*
 * A frame layout that sits over a rating card with a title, a description and a tinted content
 * panel, and can fade itself out. Its child views are looked up once inflation finishes, so the
 * text and colour setters work only on instances inflated from a layout that holds those ids. A
 * coordinate pair and a close listener are only stored here, for subclasses and callers to read.
 * init is an empty hook that subclasses may override.
 */
package com.avast.android.feed.cards.rating;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avast.android.feed.R;

public class BaseRatingOverlayView extends FrameLayout {

    /**
     * Length of the fade in hideOverlayWithAnimation, in milliseconds.
     */
    protected static final int ANIM_DISMISS_DURATION_MILLIS = 350;
    /**
     * Set together with mCy by setCoordinates and never read in this class; it is protected so
     * subclasses can use the point.
     */
    protected int mCx;
    protected int mCy;
    private TextView vTitle;
    private TextView vDescription;
    /**
     * Null until setRatingOverlayListener is called; this class only stores it and hands it back.
     */
    private RatingOverlayListener mRatingOverlayListener;
    private View vLayoutContent;

    public interface RatingOverlayListener {
        void onOverlayCloseClicked();
    }

    public BaseRatingOverlayView(Context context) {
        super(context);
    }

    public BaseRatingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRatingOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseRatingOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does nothing here, so the flag has no effect unless a subclass overrides this method.
     */
    public void init(boolean showStoresAtOnce) {
        // no-op by default
    }

    /**
     * Fades alpha from its current value to 0 over 350 ms and sets the given listener on the
     * view's animator. The view stays attached and keeps its layout space.
     */
    protected void hideOverlayWithAnimation(Animator.AnimatorListener listener) {
        animate().alpha(0).setDuration(ANIM_DISMISS_DURATION_MILLIS).setListener(listener);
    }

    public void setRatingOverlayListener(RatingOverlayListener ratingOverlayListener) {
        mRatingOverlayListener = ratingOverlayListener;
    }

    public RatingOverlayListener getRatingOverlayListener() {
        return mRatingOverlayListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setTitle, setDescription and setBaseColor dereference these views, so they must not be
        // called before inflation has finished.
        vLayoutContent = findViewById(R.id.layout_content);
        vTitle = (TextView) findViewById(R.id.txt_rating_overlay_title);
        vDescription = (TextView) findViewById(R.id.txt_rating_overlay_desc);
    }

    public void setCoordinates(int cx, int cy) {
        mCx = cx;
        mCy = cy;
    }

    public void setTitle(@NonNull String title) {
        vTitle.setText(title);
    }

    public void setDescription(@NonNull String desc) {
        vDescription.setText(desc);
    }

    public void setBaseColor(@ColorInt int color) {
        // Forces the alpha to 250 of 255 whatever alpha the colour had, so the panel is almost
        // opaque; for example 0x00FF0000 becomes 0xFAFF0000.
        vLayoutContent.setBackgroundColor(ColorUtils.setAlphaComponent(color, 250));
    }
    
}
