/*
 * Shows a video item as a slideshow of its frames. setItem extracts five frames with
 * MediaMetadataRetriever inside a Runnable handed to TalnorioApplication.runAction, then posts
 * back to the view to show them in a CyclicTransitionDrawable. The drawable cross-fades each frame
 * into the next over 500 ms and holds each one for 2000 ms. The item field lets a slow extraction
 * detect that a newer item was set and drop its result. The retriever is shared across
 * extractions, so each one holds its lock while setting the data source and reading frames.
 */
package com.talnorio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.talnorio.application.TalnorioApplication;
import com.talnorio.groupingdata.VideoMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that generates images from a video for animated selection of
 * {@link VideoMediaItem}.
 */
@SuppressLint("NewApi")
public class VideoView extends ImageView {

	/**
	 * The most recently requested item; compared in the posted Runnable to discard stale results.
	 */
	private VideoMediaItem item;
	/**
	 * Written by the extraction and read by the inner drawable's draw to wrap the frame index.
	 */
	private int numOfFrames;
	private MediaMetadataRetriever mRetriever;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRetriever = new MediaMetadataRetriever();
	}

	public VideoView(Context context) {
		super(context);
		mRetriever = new MediaMetadataRetriever();
	}

	public void setItem(final VideoMediaItem videoItem) {
		this.item = videoItem;
		TalnorioApplication.runAction(new Runnable() {

			@Override
			public void run() {
				ArrayList<Drawable> bitmapArray = new ArrayList<Drawable>();
				synchronized (mRetriever) {
				// Setting the source and reading all frames under one lock keeps another
				// extraction from switching the source midway.
				mRetriever.setDataSource(videoItem.getImagePath());
				numOfFrames = 5;
				for (int i = 0; i < numOfFrames; i++) {
					// The duration is split into five equal steps by integer division, then scaled
					// by 1000 into the microseconds getFrameAtTime expects. Example: duration
					// 10000 gives timestamps 0, 2000000, 4000000, 6000000 and 8000000.
					Bitmap bitmap = mRetriever.getFrameAtTime(i * ((long) videoItem.getDuration() / numOfFrames) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
					bitmapArray.add(new BitmapDrawable(getResources(), bitmap));
					Log.d("debug", "image " + i + "loaded");
				}
				}
				final CyclicTransitionDrawable animation = new CyclicTransitionDrawable(bitmapArray);
				VideoView.this.post(new Runnable() {
					
					@Override
					public void run() {
						// A newer setItem call has replaced this item, so this animation is
						// dropped.
						if (item != videoItem) {
							return;
						}
						Log.d("debug", "settings animation");
						setImageDrawable(animation);
						// 500 ms fade between frames and a 2000 ms hold on each frame.
						animation.startTransition(500, 2000);
					}
				});
								
			}
		});
	}
	
	/**
	 * Phase of CyclicTransitionDrawable; draw moves PAUSED to RUNNING once the pause has elapsed,
	 * and RUNNING back to PAUSED once a fade completes.
	 */
	protected enum TransitionState {

        /**
         * The transition is about to start running
         */
        STARTING,

        /**
         * The current drawable is shown alone until the pause duration has elapsed
         */
        PAUSED,

        /**
         * The next drawable is fading in over the current one
         */
        RUNNING

    }
	
	/**
     * An extension of LayerDrawable that cycles through a list of frames, fading from each frame
     * into the next and pausing between transitions.
     */
    public class CyclicTransitionDrawable extends LayerDrawable implements Drawable.Callback {

        /**
         * The index of the frame currently shown
         */
        protected int currentDrawableIndex;

        /**
         * The current alpha of the next frame
         */
        protected int alpha = 0x00;

        /**
         * Start and end alpha of each fade; startTransition sets them to 0x00 and 0xFF.
         */
        protected int fromAlpha;

        protected int toAlpha;

        /**
         * Uptime at which the current pause or fade began; reset at every phase change.
         */
        protected long startTimeMillis;

        protected TransitionState transitionStatus;

        /**
         * Fade length in milliseconds; it is the divisor for fade progress, so it must be
         * non-zero.
         */
        protected long duration;

        protected long pauseDuration;
        
        /**
         * The frames are kept here rather than as LayerDrawable layers, since the superclass is
         * built with none.
         */
        private List<Drawable> frames;
        
        private Drawable currentDrawable;
        private Drawable nextDrawable;

        public CyclicTransitionDrawable(List<Drawable> layers) {
            // Built with no layers; getDrawable and onBoundsChange work on frames instead.
            super(new Drawable[0]);
            frames = layers;
            transitionStatus = TransitionState.PAUSED;
        }

        /**
         * Restarts at frame 0 in the paused phase with a fresh clock; invalidateSelf triggers the
         * first draw.
         */
        public void startTransition(int durationMillis, int pauseTimeMillis) {
            this.fromAlpha = 0x00;
            this.toAlpha   = 0xFF;
            this.duration = durationMillis;
            this.pauseDuration = pauseTimeMillis;
            this.startTimeMillis = SystemClock.uptimeMillis();
            transitionStatus = TransitionState.PAUSED;
            currentDrawableIndex = 0;
            invalidateSelf();
        }

        @Override public void draw(Canvas canvas) {

            boolean done = true;
            switch ( transitionStatus ) {
                case STARTING:
                    transitionStatus = TransitionState.RUNNING;
                    done = false;
                    break;
                case PAUSED:
                    // Once the hold time has passed, the clock restarts and the fade begins on
                    // this same draw.
                    if (SystemClock.uptimeMillis() - startTimeMillis >= pauseDuration){
                    	done = false;
                    	startTimeMillis = SystemClock.uptimeMillis();
                    	transitionStatus = TransitionState.RUNNING;
                    }
                    break;
            }

            if ( startTimeMillis >= 0 ) {
                // Example: 250 ms into a 500 ms fade gives normalized 0.5 and alpha 0 + 255 * 0.5
                // = 127.
                float normalized = ( float ) ( SystemClock.uptimeMillis() - startTimeMillis ) / duration;
                done = normalized >= 1.0f;
                normalized = Math.min(normalized, 1.0f);
                this.alpha = ( int ) ( fromAlpha + ( ( toAlpha - fromAlpha ) * normalized ) );
            }
            Drawable currentDrawable;
            Drawable nextDrawable;
            if (transitionStatus == TransitionState.RUNNING) {
            	// Wraps to the first frame after the last; with five frames, index 4 is followed
            	// by 0.
            	int nextDrawableIndex = (currentDrawableIndex + 1 < numOfFrames) ? currentDrawableIndex + 1 : 0;
            	currentDrawable = getDrawable(currentDrawableIndex);
            	nextDrawable = getDrawable(nextDrawableIndex);
            	// The current frame is painted fully opaque, and the next frame is painted over it
            	// at the fade alpha. Each frame's alpha is then put back to 0xFF, so it draws
            	// fully opaque when its turn comes.
            	currentDrawable.setAlpha(0xFF);
            	currentDrawable.draw(canvas);
            	currentDrawable.setAlpha(0xFF);
            	if (alpha > 0) {
            		nextDrawable.setAlpha(this.alpha);
            		nextDrawable.draw(canvas);
                	nextDrawable.setAlpha(0xFF);
            	}
            	// When the fade finishes, the next frame becomes current and the clock restarts
            	// for its hold.
            	if (done) {
            		currentDrawableIndex = nextDrawableIndex;
                	startTimeMillis = SystemClock.uptimeMillis();
                    transitionStatus = TransitionState.PAUSED;
            	}
            	
            }else {
            	currentDrawable = getDrawable(currentDrawableIndex);
            	currentDrawable.draw(canvas);
            }

            // Requests another draw every frame, which keeps the animation and the pause timing
            // running without a separate timer.
            invalidateSelf();
        }

        @Override public Drawable getDrawable(int i) {
        	// Reads from frames, so an index outside the list throws.
        	return frames.get(i);
        }

        @Override protected void onBoundsChange(Rect bounds) {
            // LayerDrawable holds none of the frames, so each frame gets its bounds here or it
            // would have none to draw into.
            super.onBoundsChange(bounds);
            for (Drawable frame : frames) {
                frame.setBounds(bounds);
            }
        }

    }
}
