/*
 * Feed card with thumb-up and thumb-down buttons. A touch on either button records its raw screen
 * point. The click then inflates the matching overlay, fills it from the card's transient text
 * fields, and adds it directly to the WindowManager as a full-screen window. The card is the
 * overlay's close listener: closing consumes the card, removes the window and notifies the
 * CardOverlayListener. mCx, mCy and vOverlay are shared between the touch listener, the show
 * methods and hideOverlay, so the touch must be recorded before the click for the reveal to start
 * at the finger.
 */
package com.avast.android.feed.cards.rating;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.CardOverlay;
import com.avast.android.feed.cards.CardOverlayListener;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.LoadResource;
import com.avast.android.feed.tracking.ExternalTracker;
import com.google.gson.annotations.SerializedName;

/**
 * This card adds support for showing rating component in the feed.
 * Once the user selects thumb up a transparent overlay view is layered over the whole screen where
 * the user is prompted to rate the app. In case the thumb down is clicked, a transparent
 * overlay view is layered over the whole screen where the user can send feedback.
 */
public class CardRating extends AbstractJsonCard implements CardOverlay, AbstractRatingOverlayView.RatingOverlayListener {

	/**
	 * Names accepted by showOverlay and reported to onOverlayShown. Any other name is ignored.
	 */
	public static final String OVERLAY_RATING = "overlay_rating";
	public static final String OVERLAY_FEEDBACK = "overlay_feedback";

	/**
	 * Each LoadResource annotation names the transient field below that pairs with this serialized
	 * value. The show methods read only the transient fields.
	 */
	@LoadResource(field = "mBtnThumbDown")
	@SerializedName("btnThumbDown")
	protected String mBtnThumbDownRes;

	@LoadResource(field = "mTitleThumbUp")
	@SerializedName("titleThumbUp")
	protected String mTitleThumbUpRes;

	@LoadResource(field = "mTitleThumbDown")
	@SerializedName("titleThumbDown")
	protected String mTitleThumbDownRes;

	@LoadResource(field = "mDescThumbUp")
	@SerializedName("descThumbUp")
	protected String mDescThumbUpRes;

	@LoadResource(field = "mDescThumbDown")
	@SerializedName("descThumbDown")
	protected String mDescThumbDownRes;

	/**
	 * Package of the product being rated, passed to the rating overlay.
	 */
	@SerializedName("package")
	protected String mPackage;

	/**
	 * Deep-link action handed to the feedback overlay for its button.
	 */
	@SerializedName("faq")
	protected String mFaqAction;

	/**
	 * transient keeps these out of Gson serialization. Whatever they hold at show time is what the
	 * overlays display.
	 */
	protected transient String mBtnThumbDown;
	protected transient String mTitleThumbUp;
	protected transient String mTitleThumbDown;
	protected transient String mDescThumbUp;
	protected transient String mDescThumbDown;

	/**
	 * The overlay most recently added to the window, replaced on each show and read by
	 * hideOverlay.
	 */
	private transient View vOverlay;
	private transient CardOverlayListener mCardOverlayListener;


	/**
	 * Raw screen coordinates of the last touch on either button, written by mDefaultTouchListener
	 * and passed to the overlay as the reveal origin.
	 */
	private transient int mCx;
	private transient int mCy;

	@Override
	public void injectContent(@NonNull FeedItemViewHolder holder, boolean trackImpressions, @Nullable Activity activity) {

		// Assumes the holder is the ViewHolder class that getViewHolderClass reports. Any other
		// holder throws ClassCastException.
		final ViewHolder cardViewHolder = (ViewHolder) holder;

		mViewDecorator.decorateText(cardViewHolder.vTitle, mTitle, true);
		// vText is null-checked because a layout may omit it; vTitle is used unchecked.
		if (cardViewHolder.vText != null) {
			mViewDecorator.decorateText(cardViewHolder.vText, mText, true);
		}

		// The style color replaces the button background only when it yields a drawable. Otherwise
		// the layout's background stays.
		if (cardViewHolder.vActionButtonUp != null) {
			if (mStyleColor != null) {
				Context context = cardViewHolder.vActionButtonUp.getContext();
				Drawable background = mStyleColor.getButtonBackground(context);
				if (background != null) {

					cardViewHolder.vActionButtonUp.setBackground(background);
				}
			}
			// The touch listener runs before the click listener and stores the point where the
			// overlay's reveal animation starts.
			cardViewHolder.vActionButtonUp.setOnTouchListener(mDefaultTouchListener);
			cardViewHolder.vActionButtonUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					showOverlay(OVERLAY_RATING, view.getContext(), true);
					// Tracked value 1 marks thumb up; the thumb-down handler tracks 0.
					trackActionCalled(null, 1L);
				}
			});

			// Converts 2 dp of elevation to pixels. For example, at density 3.0 this is 6 px.
			ViewCompat
					.setElevation(cardViewHolder.vActionButtonUp, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()));
		}

		if (cardViewHolder.vActionButtonDown != null) {

			if (mStyleColor != null) {
				Context context = cardViewHolder.vActionButtonDown.getContext();
				Drawable background = mStyleColor.getButtonBackground(context);
				if (background != null) {
					cardViewHolder.vActionButtonDown.setBackground(background);
				}
			}
			cardViewHolder.vActionButtonDown.setOnTouchListener(mDefaultTouchListener);
			cardViewHolder.vActionButtonDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					showOverlay(OVERLAY_FEEDBACK, view.getContext(), true);
					trackActionCalled(null, 0L);
				}
			});
			ViewCompat
					.setElevation(cardViewHolder.vActionButtonDown, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()));
		}

		// With no icon resource the icon is hidden. Otherwise it is loaded at the layout's width
		// and height and decorated only if the feed config asks for it.
		if (mIconRes == null) {
			cardViewHolder.vIcon.setVisibility(View.GONE);
		} else {
			mViewDecorator.fillDrawableResource(mContext, mIconRes, cardViewHolder.vIcon, null, cardViewHolder.vIcon.getLayoutParams().width,
					cardViewHolder.vIcon.getLayoutParams().height, false, trackImpressions, getAnalyticsId());
			if (mFeedConfig.shouldDecorateIcons()) {
				mViewDecorator.decorateIcon(cardViewHolder.vIcon, this);
			}
		}

	}

	/**
	 * Inflates with a null parent because the view becomes its own window. It is added to the
	 * window before init so that init's isShown checks can see it attached. onOverlayShown fires
	 * last.
	 */
	private void showRatingOverlay(Context context, boolean animate) {
		RatingFeedOverlayView ratingFeedOverlayView = (RatingFeedOverlayView) LayoutInflater.from(context)
				.inflate(R.layout.feed_view_rating_overlay, null);
		ratingFeedOverlayView.setTitle(mTitleThumbUp);
		ratingFeedOverlayView.setDescription(mDescThumbUp);
		// getStyleColor() falls back to the default button color when the card sets none.
		ratingFeedOverlayView.setBaseColor(getStyleColor().getColor());
		ratingFeedOverlayView.setProductPackage(mPackage);
		ratingFeedOverlayView.setCoordinates(mCx, mCy);
		ratingFeedOverlayView.setRatingOverlayListener(this);
		vOverlay = ratingFeedOverlayView;
		addViewToWindowManager(ratingFeedOverlayView);
		ratingFeedOverlayView.init(animate);
		if (mCardOverlayListener != null) {
			mCardOverlayListener.onOverlayShown(getId(), OVERLAY_RATING);
		}
	}


	/**
	 * Follows the same order as showRatingOverlay, using the thumb-down texts, button title and
	 * FAQ action. It also reports the virtual screen "RATING_DISLIKED" to every configured
	 * tracker.
	 */
	private void showFeedbackOverlay(Context context, boolean animate) {
		FeedbackFeedOverlayView feedbackFeedOverlayView = (FeedbackFeedOverlayView) LayoutInflater.from(context)
				.inflate(R.layout.feed_view_feedback_overlay, null);
		feedbackFeedOverlayView.setTitle(mTitleThumbDown);
		feedbackFeedOverlayView.setDescription(mDescThumbDown);
		feedbackFeedOverlayView.setButtonTitle(mBtnThumbDown);
		feedbackFeedOverlayView.setBaseColor(getStyleColor().getColor());
		feedbackFeedOverlayView.setFaqAction(mFaqAction);
		feedbackFeedOverlayView.setRatingOverlayListener(this);
		feedbackFeedOverlayView.setCoordinates(mCx, mCy);
		vOverlay = feedbackFeedOverlayView;
		addViewToWindowManager(feedbackFeedOverlayView);
		feedbackFeedOverlayView.init(animate);
		// The tracker list may be null when none is configured, hence the check before looping.
		if (mFeedConfigProvider.getRuntimeConfig().getTrackers() != null) {
			for (ExternalTracker tracker : mFeedConfigProvider.getRuntimeConfig().getTrackers()) {
				tracker.trackVirtualScreenView("RATING_DISLIKED");
			}
		}
		if (mCardOverlayListener != null) {
			mCardOverlayListener.onOverlayShown(getId(), OVERLAY_FEEDBACK);
		}
	}

	/**
	 * Adds the view as a separate full-screen window. The LayoutParams constructor argument is the
	 * window type. The flags request hardware acceleration and a layout that covers the entire
	 * screen.
	 */
	private static void addViewToWindowManager(View view) {
		WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1000);
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		// The WindowManager comes from the view's own context, which is the context of the clicked
		// button.
		windowManager.addView(view, layoutParams);
	}

	/**
	 * Returns false so the touch is not consumed and the button's click listener still fires.
	 */
	private transient View.OnTouchListener mDefaultTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			initializeOverlayCoordinates(motionEvent);
			return false;
		}

		private void initializeOverlayCoordinates(MotionEvent event) {
			mCx = (int) event.getRawX();
			mCy = (int) event.getRawY();
		}
	};

	@Override
	public Class<? extends FeedItemViewHolder> getViewHolderClass() {
		return ViewHolder.class;
	}

	@Override
	public void onDetermineLayout() {
		// A layout already set is kept; 0 means none was set, so the default rating layout is
		// used.
		if (mLayout == 0) {
			mLayout = R.layout.feed_item_card_rating;
		}
	}

	@Override
	public void onOverlayCloseClicked() {
		// Consumes the card first, then removes the overlay and reports it hidden, because
		// dismissAllCards is true.
		consumeCard();
		hideOverlay(true);
	}

	@Override
	public void setCardOverlayListener(CardOverlayListener listener) {
		mCardOverlayListener = listener;
	}

	@Override
	public void showOverlay(String overlayName, Context context, boolean withAnimations) {
		// Unknown names do nothing. A null name throws NullPointerException, as for any string
		// switch.
		switch (overlayName) {
		case OVERLAY_RATING:
			showRatingOverlay(context, withAnimations);
			break;
		case OVERLAY_FEEDBACK:
			showFeedbackOverlay(context, withAnimations);
			break;
		default:
			break;
		}
	}

	@Override
	public void hideOverlay(boolean dismissAllCards) {
		// isShown skips removal when the view is not attached or visible. vOverlay keeps its
		// reference afterwards.
		if (vOverlay != null && vOverlay.isShown()) {
			OverlayUtil.removeViewFromWindowManager(vOverlay);
		}
		// onOverlayHidden is sent whenever dismissAllCards is true and a listener exists, even if
		// no window was removed.
		if (dismissAllCards && mCardOverlayListener != null) {
			mCardOverlayListener.onOverlayHidden();
		}
	}


	/**
	 * Binds the rating layout's icon, title, text and thumb buttons. An id missing from a custom
	 * layout leaves its field null.
	 */
	public static class ViewHolder extends FeedItemViewHolder {
		ImageView vIcon;
		ImageButton vActionButtonUp;
		ImageButton vActionButtonDown;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			vIcon = (ImageView) itemView.findViewById(R.id.img_app);
			vTitle = (TextView) itemView.findViewById(R.id.txt_title);
			vText = (TextView) itemView.findViewById(R.id.txt_content);
			vActionButtonUp = (ImageButton) itemView.findViewById(R.id.btn_thumb_up);
			vActionButtonDown = (ImageButton) itemView.findViewById(R.id.btn_thumb_down);
		}

		@Override
		public boolean isDecorated() {
			return true;
		}
	}
}
