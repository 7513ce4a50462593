/*
 * Base full-screen overlay view shared by the rating and feedback overlays. After inflation it
 * binds the content, title and description views, styles text through an injected ViewDecorator,
 * and can fade itself out. Subclasses must implement inject() so that mViewDecorator is set before
 * any setter that decorates text runs. setCoordinates stores a touch point that subclasses use as
 * an animation origin, and the listener receives close requests.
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
import com.avast.android.feed.cards.view.ViewDecorator;

import javax.inject.Inject;

abstract class AbstractRatingOverlayView extends FrameLayout {

	/**
	 * Fade-out duration in milliseconds, used by hideOverlayWithAnimation.
	 */
	protected static final int ANIM_DISMISS_DURATION_MILLIS = 350;

	/**
	 * Set by the subclass's inject() through the members injector, and null until then. It must be
	 * present before setTitle, setDescription or subclass button setters are called.
	 */
	protected @Inject ViewDecorator mViewDecorator;

	/**
	 * Raw screen touch position from setCoordinates; the feedback overlay starts its circular
	 * reveal from this point.
	 */
	protected int mCx;
	protected int mCy;

	private View vLayoutContent;
	private TextView vTitle;
	private TextView vDescription;
	private RatingOverlayListener mRatingOverlayListener;

	public AbstractRatingOverlayView(Context context) {
		super(context);
	}

	public AbstractRatingOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbstractRatingOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AbstractRatingOverlayView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setRatingOverlayListener(RatingOverlayListener ratingOverlayListener) {
		mRatingOverlayListener = ratingOverlayListener;
	}


	public RatingOverlayListener getRatingOverlayListener() {
		return mRatingOverlayListener;
	}

	/**
	 * Subclasses request field injection here, from their constructors, before any decorate call.
	 */
	protected abstract void inject();

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups need the inflated layout to contain these ids. The fields stay null until
		// this method has run.
		vLayoutContent = findViewById(R.id.layout_content);
		vTitle = (TextView) findViewById(R.id.txt_rating_overlay_title);
		vDescription = (TextView) findViewById(R.id.txt_rating_overlay_desc);
	}

	public void setCoordinates(int cx, int cy) {
		mCx = cx;
		mCy = cy;
	}

	/**
	 * Hook called after the overlay has been added to the window. Subclasses start their entry
	 * animation or enable input here.
	 */
	public void init(boolean animate) {
		// nothing by default
	}

	/**
	 * Only fades the view to transparent over 350 ms; the view stays attached. The listener is
	 * where callers react to the end of the fade.
	 */
	protected void hideOverlayWithAnimation(Animator.AnimatorListener listener) {
		animate().alpha(0f).setDuration(ANIM_DISMISS_DURATION_MILLIS).setListener(listener);
	}

	public void setTitle(@NonNull String titleThumbUp) {
		mViewDecorator.decorateText(vTitle, titleThumbUp, true);
	}

	public void setDescription(@NonNull String stringDescription) {
		mViewDecorator.decorateText(vDescription, stringDescription, true);
	}

	/**
	 * Alpha 250 out of 255 leaves the content background almost opaque. For example, 0xFF2196F3
	 * becomes 0xFA2196F3.
	 */
	public void setBaseColor(@ColorInt int baseColor) {
		//set alpha between 0-255
		vLayoutContent.setBackgroundColor(ColorUtils.setAlphaComponent(baseColor, 250));
	}


	/**
	 * Called once the overlay has finished closing. CardRating implements it to consume the card
	 * and remove the overlay window.
	 */
	public interface RatingOverlayListener {
		void onOverlayCloseClicked();
	}
}
