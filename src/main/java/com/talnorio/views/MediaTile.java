/*
 * Shows one photo or video at a time and cycles through items supplied by an items container.
 * startPlaying gives a photo a Ken Burns pan or zoom and starts a video; when that animation ends
 * or the video completes, switchItem schedules a fade to the next item, whose end calls playTile,
 * so the cycle repeats. Timed steps run on a single-thread scheduled executor, view changes and
 * animation starts are posted to the main thread, and both touch currAnimation, mediaView and
 * item. stopAnimations breaks the cycle through wasStopped and a fresh executor.
 */
package com.talnorio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.imageloading.ImageCacheBitmap;
import com.talnorio.myrollshared.imageloading.ImagesCache;
import com.talnorio.myrollshared.oldclasses.TalnorioItemsContainer;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Media item tile that animates between items.
 */
public class MediaTile extends FrameLayout implements TalnorioVideoContainer.VideoMuteListener {

    /** Handler of the main thread. */
    protected Handler mainHandler = new Handler(getContext().getMainLooper());
    /** Current animation. */
    protected AnimatorSet currAnimation;
    /** Animation thread. */
    protected ScheduledExecutorService animationThread = Executors.newSingleThreadScheduledExecutor();
    /** The item container. */
    protected TalnorioItemsContainer itemsContainer;
    /** Current media item. */
    protected MediaItem item;
    /** Images cache. */
    protected ImagesCache playerCache;
    /** The current media view. */
    protected View mediaView;
    /** If this tile was stopped. */
    private boolean wasStopped;
    /** Mute state. */
    private boolean mute;
    /** The mute listener. */
    private TalnorioVideoContainer.VideoMuteListener listener;

    /**
     * Constructor.
     *
     * @param context
     *            Context
     * @param attrs
     *            Att
     */
    public MediaTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops animating.
     */
    public void stopAnimations() {
        // Pending callbacks such as playTile and switchItem check this flag and do nothing once it
        // is set, until startPlaying clears it. It is set first, because cancelling an animation
        // below runs its end callbacks at once.
        wasStopped = true;

        // shutdownNow drops every scheduled Ken Burns or fade task; a fresh executor takes its
        // place so a later startPlaying can schedule again.
        if (animationThread != null) {
            animationThread.shutdownNow();
            animationThread = Executors.newSingleThreadScheduledExecutor();
        }

        if (currAnimation != null) {
            currAnimation.cancel();
        }

        if (mediaView instanceof TalnorioVideoContainer) {
            ((TalnorioVideoContainer) mediaView).pause();
        }
    }

    /**
     * Sets the items container.
     *
     * @param itemsContainer
     *            Items container
     */
    public void setItemsContainer(TalnorioItemsContainer itemsContainer) {
        // The container supplies each next item when a fade runs, so it must be set before the
        // first switch.
        this.itemsContainer = itemsContainer;
    }

    /**
     * Starts playing.
     *
     * @param secToStartInSec
     *            Seconds initial delay
     */
    public void startPlaying(int secToStartInSec) {
        wasStopped = false;
        // type 1 is a photo
        if (item.getType() == 1) {
            // Even values start after n/2+1 seconds and odd ones after n/2+4, so tiles numbered 0,
            // 1, 2, 3 start after 1, 4, 2 and 5 seconds (integer division: 3/2 is 1).
            int secToStart = (secToStartInSec % 2 == 0) ? secToStartInSec / 2 + 1 : secToStartInSec / 2 + 4;
            // mediaView must already be a TalnorioImageView here, so setMediaItem has to be called
            // before startPlaying.
            animationThread.schedule(new KenBurnsAnimation((TalnorioImageView) mediaView), secToStart, TimeUnit.SECONDS);
        } else {
            playTile();
        }
    }

    /**
     * Play current tile.
     */
    protected void playTile() {
        if (wasStopped) {
            return;
        }
        // After a switch, a photo gets its next Ken Burns animation 2 seconds later, and a video
        // starts playing.
        if (mediaView instanceof TalnorioImageView) {
            // Scheduling on a shut-down executor would throw RejectedExecutionException, so the
            // step is skipped then.
            if (!animationThread.isShutdown()) {
                animationThread.schedule(new KenBurnsAnimation((TalnorioImageView) mediaView), 2, TimeUnit.SECONDS);
            }
        } else if (mediaView instanceof TalnorioVideoContainer) {
            ((TalnorioVideoContainer) mediaView).start();
        }
    }

    /**
     * Switches item after delay.
     *
     * @param delay
     *            Sec delay
     */
    protected void switchItem(long delay) {
        if (wasStopped) {
            return;
        }
        // The fade runs later on the animation thread; a delay of 0 moves on at once, as when a
        // video path fails to load.
        animationThread.schedule(new FadeAnimation(), delay, TimeUnit.SECONDS);
    }

    /**
     * Create new view that will be used as replacement for media view after
     * animation down.
     *
     * @param item
     *            Media item
     *
     * @return New view
     */
    protected View getViewForItem(final MediaItem item) {
        // type 1 is a photo, type 2 a video
        if (item.getType() == 1) {
            final TalnorioImageView view = new TalnorioImageView(getContext());
            view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Before the first layout the tile has zero size, so the bitmap load waits for the
            // next global layout; the listener removes itself, so it runs once.
            if (getWidth() == 0 || getHeight() == 0) {
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        setImageBitmap(item, view);
                    }
                });
            } else {
                setImageBitmap(item, view);
            }
            return view;
        } else if (item.getType() == 2) {
            TalnorioVideoContainer view = new TalnorioVideoContainer(getContext());
            // The tile receives mute clicks from its video and passes them on in muteClicked; the
            // stored mute state makes a new video match the previous one.
            view.setMuteListener(this);
            view.setIsMuted(mute);
            view.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // When the path cannot be set, a switch to the next item is scheduled with no delay
            // instead of playing.
            if (!view.setVideoPath(item.getPath())) {
                switchItem(0);
            }
            view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // A finished video stays on screen for 2 seconds before the fade to the next
                    // item.
                    switchItem(2);
                }
            });
            return view;
        }
        return null;
    }

    /**
     * Sets the image bitmap.
     *
     * @param item
     *            Media item
     * @param view
     *            The view
     */
    protected void setImageBitmap(MediaItem item, TalnorioImageView view) {
        // The cache lookup is keyed by the item together with the tile's current width and height.
        ImageCacheBitmap.CustomizedThumbnailSize size = new ImageCacheBitmap.CustomizedThumbnailSize(getWidth(), getHeight());
        Bitmap bitmap;
        if (playerCache.get(item, size) != null) {
            bitmap = playerCache.get(item, size);
        } else {
            // On a miss the bitmap is built through the application's content resolver and stored
            // under the item id and the same size; a null result is not cached and leaves the view
            // without an image.
            bitmap = AndroidImagesUtils.createBitmapForItem(TalnorioApplication.getAppContext().getContentResolver(),
                    item, size);
            if (bitmap != null) {
                playerCache.put(item.getId(), bitmap, size);
            }
        }
        view.setImageBitmap(bitmap);
    }

    /**
     * Sets the mute listener.
     *
     * @param listener
     *            Listener
     */
    public void setOnMuteListener(TalnorioVideoContainer.VideoMuteListener listener) {
        this.listener = listener;
    }

    @Override
    public void muteClicked() {
        if (listener != null)
            listener.muteClicked();
    }

    /**
     * Switches mute.
     *
     * @param mute
     *            Current state
     */
    public void setMute(Boolean mute) {
        // The state is kept so that videos created later by getViewForItem start with it; the
        // current video, if any, changes at once.
        this.mute = mute;
        if (mediaView instanceof TalnorioVideoContainer) {
            ((TalnorioVideoContainer) mediaView).setIsMuted(mute);
        }
    }

    /**
     * @return Current media item
     */
    public MediaItem getMediaItem() {
        return item;
    }

    /**
     * @param item Media item
     */
    public void setMediaItem(MediaItem item) {
        // The new view is added on top of the tile's children and becomes the view that playTile,
        // stopAnimations and the next fade act on.
        View view = getViewForItem(item);
        addView(view);
        mediaView = view;
        this.item = item;
    }

    /**
     * Sets the player cache.
     *
     * @param playerCache
     *            Images cache
     */
    public void setPlayerCahce(ImagesCache playerCache) {
        // Photo items read this cache in setImageBitmap, so it must be set before setMediaItem.
        this.playerCache = playerCache;
    }

    /**
     * Animation for switching between items.
     */
    private class FadeAnimation implements Callable<Void> {

        /**
         * Runs on the animation thread after switchItem's delay; view changes and animation starts
         * are posted to the main thread.
         */
        @Override
        public Void call() {

            final MediaItem nextHexagonItem = itemsContainer.getNextItem(item);
            currAnimation = new AnimatorSet();
            if (nextHexagonItem.getType() == 1) {
                // A photo view is built here on the animation thread, so its bitmap is loaded off
                // the main thread when the tile already has a size.
                final View viewForItem = getViewForItem(nextHexagonItem);
                ViewHelper.setAlpha(viewForItem, 0);

                currAnimation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The old view is hidden and removed, the new photo becomes current, and
                        // playTile starts its Ken Burns animation 2 seconds later.
                        ViewHelper.setAlpha(mediaView, 0);
                        removeView(mediaView);
                        mediaView = viewForItem;
                        item = nextHexagonItem;
                        playTile();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // 100 ms after a cancel, the new view is made fully opaque, so a stopped
                        // tile does not stay half faded.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewHelper.setAlpha(viewForItem, 1);
                            }
                        }, 100);
                    }
                });

                // Only the new view fades in, over 1000 ms, on top of the old one, which stays
                // opaque beneath it until the end callback removes it.
                currAnimation.playTogether(
                        ObjectAnimator.ofFloat(viewForItem, "alpha", 1f));
                currAnimation.setDuration(1000);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        addView(viewForItem);
                        currAnimation.start();
                    }
                });

            } else if (nextHexagonItem.getType() == 2) {
                // For a video, the view itself is created inside the posted runnable, on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        final View viewForItem = getViewForItem(nextHexagonItem);
                        ViewHelper.setAlpha(viewForItem, 0);

                        currAnimation.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                removeView(mediaView);
                                mediaView = viewForItem;
                                item = nextHexagonItem;
                                playTile();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ViewHelper.setAlpha(viewForItem, 1);
                                    }
                                }, 100);
                            }
                        });

                        // Here both views crossfade: the new one to full opacity while the current
                        // one fades to 0, so no alpha reset is needed before removing it.
                        currAnimation.playTogether(
                                ObjectAnimator.ofFloat(viewForItem, "alpha", 1f),
                                ObjectAnimator.ofFloat(mediaView, "alpha", 0f));
                        addView(viewForItem);
                        currAnimation.setDuration(1000);
                        currAnimation.start();
                    }
                });
            }
            return null;
        }
    }

    /**
     * Class that implements kenburns animation.
     */
    private class KenBurnsAnimation implements Callable<Void> {

        // If the image is not big enough to drag, then just zoom
        private static final int MIN_DISTANCE_FOR_KENBURNS_PANNING = 40;
        private TalnorioImageView view;

        public KenBurnsAnimation(TalnorioImageView view) {
            this.view = view;
        }

        @Override
        public Void call() {
            // A view already marked as animating is not animated again; the tile moves to the next
            // item after 1 second instead.
            if (view.isWhileAnimation()) { // If this view already in animation,
                // exit
                switchItem(1);
                return null;
            }

            view.setWhileAnimation(true);
            currAnimation = getKenburnsAnimation();

            currAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the pan or zoom ends, the tile waits 2 seconds and then fades to the
                    // next item; after stopAnimations this does nothing because switchItem checks
                    // wasStopped.
                    switchItem(2);
                }
            });

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    currAnimation.start();
                }
            });
            return null;
        }

        /**
         * Create the kenburns animation.
         *
         * @return Animator set
         */
        protected AnimatorSet getKenburnsAnimation() {
            AnimatorSet animation = new AnimatorSet();
            Random rnd = new Random();
            float endValue;

            // With endValue 90 no property animator is added, so the image does not move; the
            // duration is set to 90 * 70 = 6300 ms.
            if (rnd.nextInt(3) == 0) { // With a chance of 1/3 just hold the image
                endValue = 90f;
            } else if (Math.abs(ViewHelper.getTranslationY(view)) > MIN_DISTANCE_FOR_KENBURNS_PANNING) {
                endValue = ViewHelper.getTranslationY(view);
                if (rnd.nextBoolean()) {
                    animation.play(ObjectAnimator.ofFloat(view, "translationY", 0));
                } else {
                    animation.play(ObjectAnimator.ofFloat(view, "translationY", 2 * endValue));
                }
            } else if (Math.abs(ViewHelper.getTranslationX(view)) > MIN_DISTANCE_FOR_KENBURNS_PANNING) {
                endValue = ViewHelper.getTranslationX(view);
                if (rnd.nextBoolean()) {
                    animation.play(ObjectAnimator.ofFloat(view, "translationX", 0));
                } else {
                    animation.play(ObjectAnimator.ofFloat(view, "translationX", 2 * endValue));
                }
            } else {
                // Otherwise the image zooms to 130%; the duration follows the media view's width,
                // so 400 pixels gives endValue 120 and 8400 ms.
                endValue = (int) (mediaView.getWidth() * 0.3);
                animation.playTogether(
                        ObjectAnimator.ofFloat(view, "scaleX", 1.3f),
                        ObjectAnimator.ofFloat(view, "scaleY", 1.3f));
            }

            // The absolute value keeps the duration positive when a pan offset is negative.
            int duration = Math.abs((int) endValue) * 70;
            animation.setDuration(duration);
            return animation;
        }
    }
}
