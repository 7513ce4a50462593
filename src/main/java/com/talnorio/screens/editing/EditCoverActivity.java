/*
 * Lets the user pick a cover from a set of media items and reports the choice. onCreate loads the
 * items named by the intent's id strings, newest first, and the current cover by id, and hands
 * both to EditCoverFragment; the cover image also goes into a fixed view. On first creation an
 * intro animation slides the list in and the apply button in, then a scroll hint pulses. Apply
 * posts a CoverChangedEvent with the fragment's selected item, sets COVER_CHANGED as the result
 * and calls finish, which this class overrides to play the intro in reverse before really closing.
 */
package com.talnorio.screens.editing;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.talnorio.events.CoverChangedEvent;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.utils.DefaultAnimatorListener;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.player.HeaderTextFragment;
import com.talnorio.util.MomentActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.List;

public class EditCoverActivity extends MomentActivity implements EditCoverFragment.EditCoverFragmentListener, HeaderTextFragment.CoverFragmentListener {

	public static final String COVER_ID = "COVER_ID";
	/**
	 * Result code set only by the apply button; leaving through home or back finishes without
	 * setting it.
	 */
	public static final int COVER_CHANGED = 2;
	public static final String ITEMS_IDS = "ITEMS_IDS";

	private EditCoverFragment listFragment;
	private MediaItemView fixedCover;
	private HeaderTextFragment textFragment;
	private View listMask;
	private View applyView;
	private View hint;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_cover_activity);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("");
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		supportInvalidateOptionsMenu();

		listFragment = (EditCoverFragment) getSupportFragmentManager().findFragmentById(R.id.edit_cover_fragment);
		fixedCover = (MediaItemView) findViewById(R.id.edit_cover_fixed_cover);
		listMask = findViewById(R.id.edit_cover_list_mask);
		hint = findViewById(R.id.edit_cover_scroll_hint);

		ViewHelper.setAlpha(hint, 0f);

		// getExtras() returns null when the intent has no extras, so launching without ITEMS_IDS
		// and COVER_ID throws here.
		String[] items = getIntent().getExtras().getStringArray(ITEMS_IDS);
		QueryBuilder<MediaItem> qb = DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder();
		qb.where(MediaItemDao.Properties.Id.in(items));
		// The fragment shows the items in this order, repeated end to end.
		qb.orderDesc(MediaItemDao.Properties.Date);
		List<MediaItem> mediaItems = qb.build().list();
		listFragment.setItems(mediaItems);

		// A missing COVER_ID reads as 0.
		long coverId = getIntent().getExtras().getLong(COVER_ID);
		MediaItem coverItem = DBManager.getInstance().getDaoSession().getMediaItemDao().load(coverId);
		// Must follow setItems, because setCoverItem searches the adapter that setItems creates.
		listFragment.setCoverItem(coverItem);
		AndroidImagesUtils.getBitmapForItem(fixedCover, coverItem);

		textFragment = (HeaderTextFragment) getSupportFragmentManager().findFragmentById(R.id.edit_cover_text_fragment);
		textFragment.setTalnorio(moment);

		applyView = findViewById(R.id.edit_cover_apply);
		applyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted before finish, while the fragment's selection is still the one the user
				// settled on.
				EventBus.getDefault().post(new CoverChangedEvent(listFragment.getSelected()));
				// When this activity runs inside a parent activity, the result goes to the parent
				// instead.
				if (getParent() == null) {
					setResult(COVER_CHANGED);
				} else {
					getParent().setResult(COVER_CHANGED);
				}
				finish();
			}
		});

		// The intro runs only on fresh creation; after recreation the views stay at their laid-out
		// places.
		if (savedInstanceState == null) {
			listFragment.getView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// Removed at once so the intro starts only once; by pre-draw the views are
					// measured, so heights and widths are real.
					listFragment.getView().getViewTreeObserver().removeOnPreDrawListener(this);
					int listHeight = listFragment.getView().getHeight();

					// List and mask start one full list height above their laid-out place and are
					// animated back to 0.
					ViewHelper.setTranslationY(listFragment.getView(), -1f * listHeight);
					ViewHelper.setTranslationY(listMask, -1f * listHeight);

					// The apply button starts shifted right by its own width.
					ViewHelper.setTranslationX(applyView, applyView.getWidth());

					AnimatorSet fixedBackgroundAnimator = new AnimatorSet();
					fixedBackgroundAnimator.playTogether(ObjectAnimator.ofFloat(fixedCover, "alpha", new float[] { 0f, 1f }), ObjectAnimator
							.ofFloat(textFragment.getView(), "alpha", new float[] { 0f, 1f }));
					fixedBackgroundAnimator.setDuration(200);

					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(ObjectAnimator.ofFloat(listFragment.getView(), "translationY", new float[] { 0f }), ObjectAnimator.ofFloat(
							listMask, "translationY", new float[] { 0f }));
					animatorSet.setDuration(400);

					ObjectAnimator showApplyAnimator = ObjectAnimator.ofFloat(applyView, "translationX", new float[] { 0f });
					showApplyAnimator.setInterpolator(new OvershootInterpolator());
					showApplyAnimator.setDuration(200);

					AnimatorSet animatorSet2 = new AnimatorSet();
					// Runs fade-in (200 ms), list slide (400 ms), then button overshoot (200 ms),
					// about 800 ms in all.
					animatorSet2.playSequentially(fixedBackgroundAnimator, animatorSet, showApplyAnimator);
					animatorSet2.addListener(new DefaultAnimatorListener() {

						@Override
						public void onAnimationEnd(Animator animation) {
							// The fixed cover is made transparent when the intro ends; finish
							// makes it opaque again for the exit.
							ViewHelper.setAlpha(fixedCover, 0f);
							startHintAnimation();
						}
					});
					animatorSet2.start();
					// Returning true lets this first frame draw with the start translations
					// already applied.
					return true;
				}
			});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void startHintAnimation() {
		startHintAnimation(0);
	}

	/**
	 * Each run shifts the hint down, fades it in to 0.8 over 100 ms, then slides it back to 0
	 * while fading out over 1000 ms. It restarts while counter is below 3, so counters 0 to 3 give
	 * four runs, and only the first waits 1000 ms.
	 */
	private void startHintAnimation(final int counter) {

		// Three quarters of the hint's bottom margin in integer math, e.g. a 40 px margin gives 30
		// px; the cast needs the hint's parent to be a RelativeLayout.
		int offset = ((RelativeLayout.LayoutParams) hint.getLayoutParams()).bottomMargin * 3 / 4;

		ViewHelper.setTranslationY(hint, offset);
		ObjectAnimator show = ObjectAnimator.ofFloat(hint, "alpha", new float[] { 0f, 0.8f });
		show.setDuration(100);

		ObjectAnimator hide = ObjectAnimator.ofFloat(hint, "alpha", new float[] { 0.8f, 0f });
		ObjectAnimator move = ObjectAnimator.ofFloat(hint, "translationY", new float[] { 0f });

		AnimatorSet slide = new AnimatorSet();
		slide.playTogether(hide, move);
		slide.setDuration(1000);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playSequentially(show, slide);
		animatorSet.addListener(new DefaultAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				if (counter < 3) {
					startHintAnimation(counter + 1);
				}
			}
		});

		if (counter == 0) {
			animatorSet.setStartDelay(1000);
		}

		animatorSet.start();
	}

	@Override
	public void finish() {
		// The fixed cover is reloaded with the newly selected item at full opacity, so that item
		// is what fades out last.
		fixedCover.clearImage();
		AndroidImagesUtils.getBitmapForItem(fixedCover, listFragment.getSelected());
		ViewHelper.setAlpha(fixedCover, 1f);

		AnimatorSet fixedBackgroundAnimator2 = new AnimatorSet();
		fixedBackgroundAnimator2.playTogether(ObjectAnimator.ofFloat(fixedCover, "alpha", new float[] { 0f }), ObjectAnimator.ofFloat(textFragment.getView(),
				"alpha", new float[] { 0f }));
		fixedBackgroundAnimator2.setDuration(200);

		// Height is read now so the list slides up by exactly its current size.
		int height = listFragment.getView().getHeight();
		AnimatorSet animatorSet2 = new AnimatorSet();
		animatorSet2.playTogether(ObjectAnimator.ofFloat(listFragment.getView(), "translationY", new float[] { -1f * height }), ObjectAnimator.ofFloat(
				listMask, "translationY", new float[] { -1f * height }));
		animatorSet2.setDuration(400);

		ObjectAnimator hideApplyAnimator = ObjectAnimator.ofFloat(applyView, "translationX", new float[] { applyView.getWidth() });
		hideApplyAnimator.setInterpolator(new AnticipateInterpolator());
		hideApplyAnimator.setDuration(200);

		AnimatorSet animatorSet3 = new AnimatorSet();
		// The intro's reverse: button out, list up, then cover and header fade.
		animatorSet3.playSequentially(hideApplyAnimator, animatorSet2, fixedBackgroundAnimator2);
		animatorSet3.addListener(new DefaultAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// Calls the base finish directly; calling finish() here would re-enter this
				// override and animate again.
				EditCoverActivity.super.finish();
			}
		});
		animatorSet3.start();
	}
}
