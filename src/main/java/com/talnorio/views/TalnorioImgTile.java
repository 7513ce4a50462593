/*
 * Shows an image tile that runs two self-rescheduling animation loops on the executor inherited
 * from TalnorioMediaTile: a Ken Burns pan or zoom of the current image, and a cross-fade to the
 * next item taken from the items container. Each loop builds its animator on the executor thread,
 * posts the start to the main thread through mainHandler, blocks on a latch until the animation
 * ends or is cancelled, then schedules itself again two seconds later. Both loops share that one
 * thread and block it while their animation plays, so a Ken Burns run and a fade from these loops
 * never play at the same time. When a fade finishes, mediaView and nextView swap references, so
 * later Ken Burns runs and getMediaItem act on the view that faded in. setPlayerCahce and
 * setItemsContainer must be called before setMediaItem or the fade loop, because both fields are
 * used without checks.
 */
package com.talnorio.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.imageloading.ImagesCache;
import com.talnorio.myrollshared.oldclasses.TalnorioItemsContainer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TalnorioImgTile extends TalnorioMediaTile<TalnorioImageView> {

	/**
	 * Second image view, stacked above mediaView in the same wrapper and kept transparent until a
	 * fade brings it in; it trades places with mediaView after each fade.
	 */
	private TalnorioImageView nextView;
	private Drawable drawable;
	/**
	 * Ken Burns animator currently running, or null between runs; it is written on the executor
	 * thread and read by stopAnimations to cancel it.
	 */
	private ViewPropertyAnimator kenBurnsAnimation;
	/**
	 * Fade currently running, or null between runs; stopAnimations ends it rather than cancelling
	 * it.
	 */
	private AnimatorSet fadeAnimation;
	private TalnorioItemsContainer itemsContainer;
	/**
	 * Cache of Small thumbnails keyed by item, shared by setMediaItem and the fade loop.
	 */
	private ImagesCache playerCache;

	public TalnorioImgTile(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// The styled attributes are read from the TalnorioTile styleable, and the array is recycled
		// in the finally block even if building the views throws.
		final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TalnorioTile, 0, 0);

		try {
			ViewGroup wrappings;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				wrappings = new FrameLayout(context);
			} else {
				wrappings = new RelativeLayout(context);
			}

			// Index 0 is the first attribute of the TalnorioTile styleable, and its drawable is the
			// placeholder shown until a media item is set.
			drawable = typedArray.getDrawable(0);
			mediaView = new TalnorioImageView(context);
			mediaView.setImageDrawable(drawable);
			wrappings.addView(mediaView);
			addView(wrappings);
			// Child ids derive from the tile's id; for example, tile id 1234 gives mediaView 234
			// and nextView 2340.
			mediaView.setId(getId() % 1000);

			nextView = new TalnorioImageView(context);
			wrappings.addView(nextView);
			// nextView is added after mediaView, so it draws on top; this zero-duration alpha
			// animation hides it at once, and only mediaView shows until the first fade.
			ViewPropertyAnimator.animate(nextView).alpha(0).setDuration(0).start();
			nextView.setId(mediaView.getId() * 10);
		}finally {
			typedArray.recycle();
		}
	}

	public void setName(String name) {
		super.setName(name);
	}


	public void setItemsContainer(TalnorioItemsContainer talnorioItemsContainer) {
		itemsContainer = talnorioItemsContainer;
	}

	public void startKenBurnsAnimation(final long startDelay) {
		// startDelay is in seconds, and each run reschedules itself, so one call keeps the loop
		// going until the executor is shut down.
		animationThread.schedule(new KenBurnsAnimation(), startDelay, TimeUnit.SECONDS);
	}

	public void startFadeAnimation(final long startDelay) {
		animationThread.schedule(new FadeAnimation(), startDelay, TimeUnit.SECONDS);
	}

	@Override
	public void stopAnimations() {
		// shutdownNow interrupts a loop blocked on its latch, so that loop stops before it can
		// reschedule; the running animators are then stopped as well.
		super.stopAnimations();
		if (kenBurnsAnimation != null) {
			kenBurnsAnimation.cancel();
		}
		if (fadeAnimation != null) {
			// end() jumps the fade to its final alpha values instead of leaving both views
			// half-visible, which is what cancel would do.
			fadeAnimation.end();
		}
	}

	private class KenBurnsAnimation implements Callable<Void> {
		/**
		 * Margin magnitude, in pixels, above which the image is panned instead of zoomed.
		 */
		private final static int MIN_DISTANCE_FOR_KENBURNS_PANNING = 40;

		@Override
		public Void call() throws Exception {
			// The latch lets this executor thread wait for an animation that must run on the main
			// thread; both end and cancel release it, so a cancelled run does not block the loop.
			final CountDownLatch latch = new CountDownLatch(1);
			final ViewPropertyAnimator animation = getTileAnimation();
			kenBurnsAnimation = animation.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animation) {
					latch.countDown();
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
					latch.countDown();
				}
			});
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					animation.start();
				}
			});

			latch.await();
			kenBurnsAnimation = null;
			// This line is reached only after the latch opens, so runs of this loop never overlap.
			animationThread.schedule(this, 2L, TimeUnit.SECONDS);

			return null;
		}

		protected ViewPropertyAnimator getTileAnimation() {
			final ViewPropertyAnimator result = ViewPropertyAnimator.animate(getMediaView());

			// The margin fields are read to choose the pan and then rewritten in place, so the
			// next run sees the offsets this one left.
			final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)mediaView.getLayoutParams();

			final Random rand = new Random();
			int duration = 0;
			// One run in three idles: no property is set, so the animator only waits 90 × 70 =
			// 6300 ms.
			if (rand.nextInt(3) == 0) { // idle for a while without moving
				duration = 90;
			} else if (Math.abs(lp.topMargin) > MIN_DISTANCE_FOR_KENBURNS_PANNING) { // pan vertical cases
				// Vertical pan example: with topMargin 60 the view moves yBy(60) over 60 × 70 =
				// 4200 ms, bottomMargin grows by 60 and topMargin becomes 0. The other branch
				// moves up by bottomMargin and folds that amount into topMargin.
				if (rand.nextBoolean()) {
					duration = lp.topMargin;
					result.yBy(lp.topMargin);
					lp.bottomMargin += lp.topMargin;
					lp.topMargin = 0;
				} else {
					duration = lp.bottomMargin;
					result.yBy(-lp.bottomMargin);
					lp.topMargin += lp.bottomMargin;
					lp.bottomMargin = 0;
				}
			} else if (Math.abs(lp.rightMargin) > MIN_DISTANCE_FOR_KENBURNS_PANNING) {// pan horizontal cases
				// Horizontal pans mirror the vertical ones: the view moves left by rightMargin or
				// right by leftMargin, and the moved amount is folded into the opposite margin.
				if (rand.nextBoolean()) {
					duration = lp.rightMargin;
					result.xBy(-lp.rightMargin);
					lp.leftMargin += lp.rightMargin;
					lp.rightMargin = 0;
				} else {
					duration = lp.leftMargin;
					result.xBy(lp.leftMargin);
					lp.rightMargin += lp.leftMargin;
					lp.leftMargin = 0;
				}
			} else {
				// When no margin passes the threshold, the image zooms to 1.3 instead; a 500 px
				// wide view gives duration 150, which is 10.5 s.
				duration = (int)(0.3 * mediaView.getWidth());
				result.scaleX(1.3f);
				result.scaleY(1.3f);
			}

			// Each unit of duration is 70 ms, and abs keeps a negative margin from producing a
			// negative duration.
			result.setDuration((Math.abs(duration)) * 70);

			return result;
		}
	}

	public MediaItem getMediaItem() {
		return mediaView.getMediaItem();
	}

	public void setMediaItem(MediaItem item) {
		Bitmap bitmap;
		// On a cache hit the Small thumbnail is used. On a miss, a bitmap sized to the tile's
		// current width and height is built through the content resolver and cached under the
		// item's id. A null bitmap is not cached but is still set on the view.
		if (playerCache.get(item, ImageCacheBitmap.ThumbnailSize.Small) != null) {
			bitmap = playerCache.get(item, ImageCacheBitmap.ThumbnailSize.Small);
		} else {
			final ImageCacheBitmap.CustomizedThumbnailSize thumbSize =
					new ImageCacheBitmap.CustomizedThumbnailSize(getWidth(), getHeight());
			bitmap = AndroidImagesUtils.createBitmapForItem(
					getContext().getContentResolver(), item, thumbSize);
			if (bitmap != null ) {
				playerCache.put(item.getId(), bitmap, ImageCacheBitmap.ThumbnailSize.Small);
			}
		}
		mediaView.setImageBitmap(bitmap);
		mediaView.setTalnorioItem(item);
	}

	public void setPlayerCahce(ImagesCache cache) {
		playerCache = cache;
	}

	public void setSize(int currentWidth, int currentHeight) {

	}

	private class FadeAnimation implements Callable<Void> {
		@Override
		public Void call() throws Exception {
			final CountDownLatch latch = new CountDownLatch(1);
			// The set is rebuilt on every run because it captures nextView and mediaView when it
			// is built, and those two swap after each fade.
			fadeAnimation = getTileAnimation();
			fadeAnimation.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animation) {
					latch.countDown();
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
					latch.countDown();
				}
			});
			// The next item is fetched and its bitmap loaded here, on the executor thread, so the
			// cache lookup and any decoding stay off the main thread; the cache rules are the same
			// as in setMediaItem.
			final MediaItem item = itemsContainer.getNextItem();
			final Bitmap bitmapToShow;
			if (playerCache.get(item, ImageCacheBitmap.ThumbnailSize.Small) != null) {
				bitmapToShow = playerCache.get(item, ImageCacheBitmap.ThumbnailSize.Small);
			} else {
				final ImageCacheBitmap.CustomizedThumbnailSize thumbSize =
						new ImageCacheBitmap.CustomizedThumbnailSize(getWidth(), getHeight());
				bitmapToShow = AndroidImagesUtils.createBitmapForItem(
						getContext().getContentResolver(), item, thumbSize);
				if (bitmapToShow != null ) {
					playerCache.put(item.getId(), bitmapToShow, ImageCacheBitmap.ThumbnailSize.Small);
				}
			}
			// Only view changes and the start are posted to the main thread; nextView gets the new
			// item and a layout pass before the fade begins.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					nextView.setItem(item, bitmapToShow);
					nextView.requestLayout();
					fadeAnimation.start();
				}
			});

			latch.await();
			fadeAnimation = null;
			animationThread.schedule(this, 2L, TimeUnit.SECONDS);

			return null;
		}

		/**
		 * Chaining the two sets makes the reset finish before alpha changes. The reset undoes any
		 * pan or zoom the view kept from when it was mediaView; then a 1000 ms cross-fade takes
		 * nextView to opaque while mediaView goes to transparent.
		 */
		protected AnimatorSet getTileAnimation() {
			final AnimatorSet fakeAnimation = new AnimatorSet();

			// zero-length reset of the incoming view before the fade
			final Collection<Animator> animations = new ArrayList<Animator>();
			animations.add(ObjectAnimator.ofFloat(nextView, "translationX", 0));
			animations.add(ObjectAnimator.ofFloat(nextView, "translationY", 0));
			animations.add(ObjectAnimator.ofFloat(nextView, "scaleX", 1));
			animations.add(ObjectAnimator.ofFloat(nextView, "scaleY", 1));
			fakeAnimation.playTogether(animations);
			fakeAnimation.setDuration(0);

			final Collection<Animator> fadeAnimations = new ArrayList<Animator>();
			fadeAnimations.add(ObjectAnimator.ofFloat(nextView, "alpha", 1));
			fadeAnimations.add(ObjectAnimator.ofFloat(getMediaView(), "alpha", 0));
			final AnimatorSet realFade = new AnimatorSet();
			realFade.playTogether(fadeAnimations);
			realFade.setDuration(1000);

			final AnimatorSet result = new AnimatorSet();
			result.playSequentially(fakeAnimation, realFade);

			// On end or cancel the references swap: the view that faded in becomes mediaView and
			// the one that faded out becomes nextView for the next fade. This listener is added
			// before the latch listener that call attaches.
			result.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(final Animator animation) {
					final TalnorioImageView temp = nextView;
					nextView = getMediaView();
					mediaView = temp;
				}

				@Override
				public void onAnimationCancel(final Animator animation) {
					final TalnorioImageView temp = nextView;
					nextView = getMediaView();
					mediaView = temp;
				}
			});

			return result;
		}
	}
}
