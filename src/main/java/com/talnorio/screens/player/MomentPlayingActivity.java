/*
 * Plays a moment in a grid fragment with a share button over it. On a fresh launch from inside the
 * app it first runs an intro: the cover grows from the position passed in the extras to the grid's
 * height while a back view fades in. A blurred copy and the texts then fade in, after which the
 * grid is shown and started, and the overlays fade out two seconds later. Tapping the grid slides
 * the share button in or out, and a timer hides it three seconds after it appears. Time on screen
 * and item counts go to analytics.
 */
package com.talnorio.screens.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.CustomizedThumbnailSize;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap.ThumbnailSize;
import com.talnorio.myrollshared.imageloading.ImagesCache;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.DefaultAnimatorListener;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.tracking.Screens;
import com.talnorio.util.MomentActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class MomentPlayingActivity extends MomentActivity implements PlayerGridFragment.PlayerGridFragmentListener{
	protected static final String TAG = "talnorio_player_grid_activity";

	/**
	 * Extras for the intro: ANIMATION_START and ANIMATION_HEIGHT become the cover image's top
	 * margin and height, and COVER_ID names the media item to show.
	 */
	public static final String ANIMATION_START = "ANIMATION_START";
	public static final String ANIMATION_HEIGHT = "ANIMATION_HEIGHT";
	public static final String COVER_ID = "COVER_ID";

	private PlayerGridFragment grid;
	private View texts;
	private MediaItemView animationImage;
	private MediaItemView blurImage;
	private View shareBtn;
	/**
	 * Set in onResume and read in onPause to measure time on screen.
	 */
	private long start;
	/**
	 * True from onCreate until the intro hands the moment to the grid; while it is true,
	 * onWindowFocusChanged runs the intro and onStart leaves the grid's animations to it.
	 */
	private boolean shouldRunAnimation;
	private View animationBack;
	/**
	 * Read by the grid tap to choose between hiding and showing; each slide animation sets it only
	 * when it ends.
	 */
	private boolean actionsVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.moment_playing_activity);

		grid = (PlayerGridFragment) getSupportFragmentManager().findFragmentById(R.id.moment_grid_fragment);
		grid.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionsVisible) {
					hideActions();
				} else {
					showActions();
				}
			}
		});
		texts = findViewById(R.id.moment_player_animation_texts);

		shareBtn = findViewById(R.id.moment_share);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewSharingActivity.call(MomentPlayingActivity.this, moment.getId());
			}
		});
		actionsVisible = false;

		animationImage = (MediaItemView) findViewById(R.id.moment_player_animation_image);
		texts = findViewById(R.id.moment_player_animation_texts);
		blurImage = (MediaItemView) findViewById(R.id.moment_player_animation_blur_image);
		animationBack = findViewById(R.id.moment_player_animation_back);

		// The intro runs only on a fresh launch from inside the app, which may pass
		// ANIMATION_START, ANIMATION_HEIGHT and COVER_ID. The grid stays hidden and the overlays
		// stay transparent until the intro ends.
		if (savedInstanceState == null && !Intent.ACTION_VIEW.equals(getIntent().getAction()) ) {
			Bundle bundle = getIntent().getExtras();
			// Missing keys read as 0. A missing COVER_ID is never used, since containsKey picks
			// the moment's own cover instead.
			int top = bundle.getInt(ANIMATION_START);
			int height = bundle.getInt(ANIMATION_HEIGHT);

			long id = bundle.getLong(COVER_ID);
			// The folder screen's moment list and the new-moment notification name no cover: the
			// moment's own cover grows from the top then.
			MediaItem cover = bundle.containsKey(COVER_ID) ? DBManager.getInstance().getDaoSession().getMediaItemDao().load(id) : moment.getNonEmptyCoverItem();

			initAnimationImage(top, height, cover);
			initTexts();

			animationImage.setVisibility(View.VISIBLE);
			animationBack.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the grid laid out, so its height is known when
			// onWindowFocusChanged uses it as the expand target.
			grid.getView().setVisibility(View.INVISIBLE);
			shareBtn.setVisibility(View.INVISIBLE);
            actionsVisible = false;
			// Overlays start fully transparent so EnterAnimation and ExpandAnimation can raise
			// their alpha from 0 to 1.
			ViewHelper.setAlpha(blurImage, 0);
			ViewHelper.setAlpha(texts, 0);
			ViewHelper.setAlpha(animationBack, 0);

			shouldRunAnimation = true;
		} else {
            // Restored or ACTION_VIEW launch: no intro, the grid gets the moment at once, every
            // overlay is GONE, and the hiding timer starts so the share button slides away after
            // three seconds.
            grid.setTalnorio(moment);
			animationImage.setVisibility(View.GONE);
			animationBack.setVisibility(View.GONE);
			blurImage.setVisibility(View.GONE);
			texts.setVisibility(View.GONE);

            shouldRunAnimation = false;
			startHidingTimer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		start = System.currentTimeMillis();
        mAppTracker.trackScreen(Screens.MOMENT_PLAY);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Integer division truncates to whole seconds: 2999 ms gives 2.
		int duration = (int) ((System.currentTimeMillis()-start) / 1000); //in seconds
		ProjectApp.getAppSessionInfoManager().setSlideshowTime(duration);
	}

	@Override
    public void finish() {
        // Any failure while collecting the counts is only logged, so super.finish() still runs.
        try {
            HashMap<String, String> funnelParams = new HashMap<>();
            funnelParams.put("total items changed in player", grid.getItemsContainer().getChangesCount() + "");
            funnelParams.put("total items in player", moment.getMomentItems().size() + "");
            AnalyticsUtils.trackEventWithKISS("stopped playing moment", funnelParams, true);
        } catch (Exception e) {
            Log.w(TAG, e);
            Crashlytics.logException(e);
        }
        super.finish();
    }

    /**
     * Fills the intro texts. The date shows only when the moment has a title, the location only
     * when there is one, and the video line only when the count is above zero. Any throwable is
     * logged rather than stopping the intro.
     */
    protected void initTexts() {
		try {
		    ((TextView) texts.findViewById(R.id.moment_player_animation_title)).setText(moment.getNonEmptyTitle(true));

		    TextView date = (TextView) texts.findViewById(R.id.moment_player_animation_date);
		    if (moment.hasTitle()) {
		        date.setText(moment.getDefaultDateFormat());
		    } else {
		        date.setVisibility(View.GONE);
		    }

		    TextView location = ((TextView) texts.findViewById(R.id.moment_player_animation_location));
		    if (moment.hasLocation()) {
		        location.setText(moment.getLocation());
		    } else {
		        location.setVisibility(View.GONE);
		    }
		    ((TextView) texts.findViewById(R.id.moment_player_animation_images)).setText(String.format(getResources().getString(R.string.moment_playing_photos), moment.getPhotos().size()));

		    TextView video = ((TextView) texts.findViewById(R.id.moment_player_animation_videos));
		    if (moment.getVideos().size() > 0) {
		        video.setText(String.format(getResources().getString(R.string.moment_playing_videos), moment.getVideos().size()));
		    } else {
		        video.setVisibility(View.GONE);
		    }
		} catch (Throwable t) {
			Crashlytics.log("problem reading text, moment is not null " + moment);
			Crashlytics.logException(t);
		}
	}

	/**
	 * Sizes the cover through its layout params, then loads its bitmap. Before the first layout
	 * pass the view reports width or height 0, so loading waits for a global layout callback.
	 */
	protected void initAnimationImage(int top, int height, final MediaItem item) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) animationImage.getLayoutParams();
		lp.height = height;
		lp.topMargin = top;

		animationImage.setItem(item);

		final ThumbnailSize size = new CustomizedThumbnailSize(animationImage.getWidth(), animationImage.getHeight());
		if (size.height != 0 && size.width != 0) {
			setAnimationImage(item, size);
		} else {
			animationImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener first makes the load run once, not on every later
					// layout pass.
					animationImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					ThumbnailSize size = new CustomizedThumbnailSize(animationImage.getWidth(), animationImage.getHeight());
					setAnimationImage(item, size);
				}
			});
		}
	}

	/**
	 * Takes the bitmap from the cache, or decodes it and caches it when the decode succeeds. A
	 * copy is blurred with ScriptIntrinsicBlur at radius 10 for the blur view. dest.copyTo writes
	 * the blurred pixels back into output, so output is what the blur view shows. If no bitmap was
	 * made, or the copy cannot be made, the blur view gets no image and the error is logged.
	 */
	protected void setAnimationImage(MediaItem item, ThumbnailSize size) {
		ImagesCache imagesCache = TalnorioApplication.getImagesCache();
		Bitmap bmp = imagesCache.get(item, size);
		
		if (bmp == null) {
			bmp = AndroidImagesUtils.createBitmapForItem(TalnorioApplication.getAppContext().getContentResolver(), item, size);
			if (bmp != null) {
				imagesCache.put(item.getId(), bmp, size);
			}
		}

		animationImage.setImage(bmp);

		try {
			// The intrinsic is created for U8_4, four bytes per pixel, which the ARGB_8888 copy
			// supplies.
			Bitmap output = RGB565toARGB888(bmp);

			if (output != null){
				RenderScript rs = RenderScript.create(TalnorioApplication.getAppContext());
				Allocation input = Allocation.createFromBitmap(rs, output);
				Allocation dest = Allocation.createTyped(rs, input.getType());
				ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				script.setRadius(10.0f);
				script.setInput(input);
				script.forEach(dest);
				dest.copyTo(output);

				blurImage.setItem(item);
				blurImage.setImage(output);
			}
		} catch (Throwable e) {
			Log.w(TAG, e);
			Crashlytics.logException(e);
		}
	}

	/**
	 * Reads every source pixel as an ARGB int and writes the ints into a new ARGB_8888 bitmap. If
	 * that allocation runs out of memory, it tries half the width and height; if that fails too,
	 * it returns null and the caller skips the blur.
	 */
	protected Bitmap RGB565toARGB888(Bitmap bmp) {
		int numPixels = bmp.getWidth() * bmp.getHeight();

		Bitmap bitmap = null;

		int[] pixels = new int[numPixels];

		// Get the source pixels.  Each int is the color values for one pixel.
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

		// Create a Bitmap of the appropriate format.
		try {
			bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError oom) {
			try {
				bitmap = Bitmap.createBitmap(bmp.getWidth()/2, bmp.getHeight()/2, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError oom2) {
				Log.w(TAG, "Out of memory while creating blur image,  using the original image");
				Crashlytics.logException(oom2);
				return null;
			}
		}

		// Set RGB pixels.
		bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return bitmap;
	}

	/**
	 * Grows the cover from its current layout height to the target and moves its top margin to 0,
	 * fading the back view in along the way. Example: start height 300, target 1200 and margin 200
	 * at time 0.5 give height 750 and margin 100.
	 */
	public class ExpandAnimation extends Animation {

		private int end;
		private int start;
		private LayoutParams lp;
		private int endMargin;
		private int startMargin;

		public ExpandAnimation(long duration, int targetHeight) {
			setDuration(duration);
			lp = (LayoutParams) animationImage.getLayoutParams();
			end = targetHeight;
			start = lp.height;
			endMargin = 0;
			startMargin = lp.topMargin;
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			lp.height = (int) (start + ((end - start) * interpolatedTime));
			lp.topMargin = (int) (startMargin + ((endMargin - startMargin) * interpolatedTime));
			// The layout params are changed in place, so a new layout has to be requested for the
			// change to show.
			animationImage.requestLayout();
			ViewHelper.setAlpha(animationBack, interpolatedTime);
		}
	}

	/**
	 * Fades the blur view and the texts from 0 to 1. It is started on the cover image only to
	 * drive the timing, since the alpha goes to other views.
	 */
	public class EnterAnimation extends Animation {

		public EnterAnimation() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			ViewHelper.setAlpha(blurImage, interpolatedTime);
			ViewHelper.setAlpha(texts, interpolatedTime);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on focus because by then the grid has a measured height. The flag stays true until
		// the callable below clears it, so the intro is tied to that hand-off.
		if (hasFocus && shouldRunAnimation) {

			ExpandAnimation expandAnimation = new ExpandAnimation(700, grid.getView().getHeight());
			expandAnimation.setAnimationListener(new DefaultAnimatorListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					EnterAnimation enterAnimation = new EnterAnimation();
					enterAnimation.setDuration(500);
					enterAnimation.setAnimationListener(new DefaultAnimatorListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							grid.getView().setVisibility(View.VISIBLE);
							shareBtn.setVisibility(View.VISIBLE);
                            actionsVisible = true;
                            // The grid is given the moment and started through runOnUiThread,
                            // since it changes views and this callable goes through
                            // TalnorioApplication.runAction.
                            TalnorioApplication.runAction(new Callable<Void>() {
                                @Override
                                public Void call() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            grid.setTalnorio(moment);
                                            grid.startAnimations();
                                        }
                                    });
									shouldRunAnimation = false;
                                    return null;
                                }
                            });

							// After a 2000 ms delay the four overlays fade to alpha 0 over 1000
							// ms; they stay VISIBLE but show nothing. The hiding timer starts once
							// they are gone.
							AnimatorSet set = new AnimatorSet();
							set.playTogether(
									ObjectAnimator.ofFloat(animationImage, "alpha", 0),
									ObjectAnimator.ofFloat(blurImage, "alpha", 0),
									ObjectAnimator.ofFloat(texts, "alpha", 0),
									ObjectAnimator.ofFloat(animationBack, "alpha", 0)
									);
							set.addListener(new DefaultAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    startHidingTimer();
                                }
                            });
							set.setDuration(1000);
							set.setStartDelay(2000);
							set.start();
						}
					});
					animationImage.startAnimation(enterAnimation);
				}
			});
			animationImage.startAnimation(expandAnimation);
		}
	}

    @Override
    public void onStart() {
        super.onStart();
        // During the intro, the grid's animations are started by the intro itself once the grid
        // has the moment.
        if (!shouldRunAnimation) {
            grid.startAnimations();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        grid.stopAnimations();
    }

	private void hideActions() {
		// Slides the share button down by its own height; actionsVisible turns false only when the
		// slide ends. A pending hide task is not cancelled here.
		ObjectAnimator anim = ObjectAnimator.ofFloat(shareBtn, "translationY", shareBtn.getHeight());
		anim.setInterpolator(new AnticipateInterpolator());
		anim.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                actionsVisible = false;
            }
        });
		anim.setDuration(500);
		anim.start();
	}

	/**
	 * Cancels a pending hide first, so an older task cannot fire right after the button returns.
	 * After the slide back, the timer restarts for another three seconds.
	 */
	private void showActions() {

		if (hideTimer!=null) {
			hideTimer.cancel();
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(shareBtn, "translationY", 0);
		anim.setInterpolator(new OvershootInterpolator());
		anim.addListener(new DefaultAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                actionsVisible = true;
                startHidingTimer();
            }
        });
		anim.setDuration(500);
		anim.start();
	}

	/**
	 * Each call makes a new Timer whose task fires after 3000 ms. Timer runs tasks on its own
	 * thread, so hideActions is posted to the UI thread. hideTimer keeps only the newest task, and
	 * that is the one showActions can cancel.
	 */
	protected void startHidingTimer() {
		hideTimer = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideActions();
					}
				});
			}
		};
		Timer timer = new Timer();
		timer.schedule(hideTimer, 3000);
	}

	protected TimerTask hideTimer;
}
