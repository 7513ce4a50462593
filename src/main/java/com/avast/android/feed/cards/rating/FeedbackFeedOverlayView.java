/*
 * Full-screen feedback overlay shown for a thumb-down. It reveals its content with a circular
 * animation from the touch point, can open a FAQ deep link, and fades out before notifying its
 * listener. Back is caught before IME handling and only closes the overlay once
 * mIsBackButtonAllowed is set. That flag is set 800 ms after an animated init, or at once for a
 * non-animated init, in both cases only if the view is shown. A decorative smile image spins when
 * tapped, and mUserCanClickOnSmile blocks a new spin while one runs.
 */
package com.avast.android.feed.cards.rating;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.R;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.utils.DeepLinkUtils;

import javax.inject.Inject;

public class FeedbackFeedOverlayView extends AbstractRatingOverlayView {

	/**
	 * Deep-link action for the feedback button, set by CardRating after inflation.
	 */
	private String mFaqAction;

	/**
	 * Injected only if a feed component exists at construction time; otherwise null.
	 */
	@Inject
	protected PackageManager mPackageManager;
	@Inject
	protected transient FeedConfig mFeedConfig;

	private Button vButton;
	private RelativeLayout vContent;
	private ImageView vImgSmile;

	/**
	 * True while no spin is running, so taps during a spin are ignored.
	 */
	private boolean mUserCanClickOnSmile = true;
	/**
	 * False until the overlay is shown and its reveal delay has passed. Until then Back releases
	 * are consumed but do nothing.
	 */
	private boolean mIsBackButtonAllowed;

	public FeedbackFeedOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Layout previews run in edit mode and skip injection.
		if (!isInEditMode()) {
			inject();
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FeedbackFeedOverlayView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		if (!isInEditMode()) {
			inject();
		}
	}

	/**
	 * Delegates to the three-argument constructor, so every construction path calls inject()
	 * exactly once.
	 */
	public FeedbackFeedOverlayView(Context context) {
		this(context, null, 0);
	}

	public FeedbackFeedOverlayView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void inject() {
		// If no feed component is registered, injection is skipped and the @Inject fields stay
		// null.
		if (ComponentHolder.getFeedComponent() != null) {
			ComponentHolder.getFeedComponent().inject(this);
		}
	}

	@Override
	public void init(boolean animate) {
		// post() defers the reveal until after the current message, by which time addView has
		// attached the view. The non-animated path enables Back at once, but only if the view is
		// already shown.
		if (animate) {
			post(new Runnable() {
				@Override
				public void run() {
					startAnimation();
				}
			});
		} else if (isShown()) {
			mIsBackButtonAllowed = true;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		vContent = (RelativeLayout) findViewById(R.id.layout_content);
		vImgSmile = (ImageView) findViewById(R.id.img_smile);
		vButton = (Button) findViewById(R.id.btn_feedback);
		// Both buttons end in closeOverlay. The feedback button first starts its intent, so the
		// activity opens while the overlay fades.
		findViewById(R.id.btn_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeOverlay();
			}
		});
		findViewById(R.id.btn_feedback).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFeedback();
				closeOverlay();
			}
		});
		vImgSmile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserCanClickOnSmile) {
					// Spins 360° over 1 s. The tint switches to the pressed color when the spin
					// starts and back to the default color when it ends.
					vImgSmile.animate().rotationBy(360).setDuration(1000).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							mUserCanClickOnSmile = false;
							// getColor(int, Theme) exists from API 23; older versions use the
							// single-argument form.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								Resources.Theme theme = getContext().getTheme();
								int color = getResources().getColor(R.color.feed_image_smile_pressed, theme);
								vImgSmile.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							} else {
								int color = getResources().getColor(R.color.feed_image_smile_pressed);
								vImgSmile.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							}
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							mUserCanClickOnSmile = true;
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								Resources.Theme theme = getContext().getTheme();
								int color = getResources().getColor(R.color.feed_image_smile_default, theme);
								vImgSmile.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							} else {
								int color = getResources().getColor(R.color.feed_image_smile_default);
								vImgSmile.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
							}
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					}).start();
				}
			}
		});
	}

	/**
	 * Resolution order: the config's intent decorator may create the intent. Failing that,
	 * DeepLinkUtils builds one for this app's package, which the decorator then decorates if one
	 * is configured. If the intent is still null, nothing is started.
	 */
	private void openFeedback() {
		Intent intent = null;
		if (mFeedConfig.getDeepLinkIntentDecorator() != null) {
			intent = mFeedConfig.getDeepLinkIntentDecorator()
					.createNewIntent(mPackageManager, null, mFaqAction);
		}
		if (intent == null) {
			intent = DeepLinkUtils.getStartingIntent(mPackageManager, null, mFaqAction, getContext().getPackageName());
			if (intent != null && mFeedConfig.getDeepLinkIntentDecorator() != null) {
				mFeedConfig.getDeepLinkIntentDecorator().decorateIntent(intent);
			}
		}
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}

	/**
	 * The reveal runs only when the view is shown, but Back is enabled after 800 ms either way,
	 * matching the reveal duration. The view must still be shown at that moment.
	 */
	private void startAnimation() {
		if (isShown()) {
			OverlayUtil.animateViewWithCircularReveal(vContent, mCx, mCy, 800);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShown()) {
					mIsBackButtonAllowed = true;
				}
			}
		}, 800);
	}

	/**
	 * Only the release of Back is consumed, and it always returns true, so Back never passes on
	 * even while closing is not yet allowed. Back presses and other keys go to the default
	 * handling.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) //yes, pre ime handle back button event
	{
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (mIsBackButtonAllowed) {
				closeOverlay();
			}
			return true;
		} else {
			return super.dispatchKeyEventPreIme(event);
		}
	}

	/**
	 * Fades out and only then notifies the listener from onAnimationEnd. The listener removes the
	 * window.
	 */
	private void closeOverlay() {
		hideOverlayWithAnimation(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (FeedbackFeedOverlayView.this.getRatingOverlayListener() != null) {
					FeedbackFeedOverlayView.this.getRatingOverlayListener().onOverlayCloseClicked();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	public void setFaqAction(@NonNull String faqAction) {
		mFaqAction = faqAction;
	}

	/**
	 * Needs vButton from onFinishInflate and mViewDecorator from injection.
	 */
	public void setButtonTitle(@NonNull String buttonTitle) {
		mViewDecorator.decorateButtonText(vButton, buttonTitle, true);
	}
}
