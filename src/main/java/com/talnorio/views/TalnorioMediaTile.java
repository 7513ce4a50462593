/*
 * Base for tiles that wrap one media view of type T and animate it together with the tile.
 * Construction creates a single-thread scheduled executor for subclass animation loops and a
 * Handler on the main looper for posting view work to the UI thread. The scaling and frame methods
 * pair a change to the tile's own scale with a counter-scale on the media view, so the content
 * fills the new area without being stretched.
 */
package com.talnorio.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.talnorio.pojos.TileSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class TalnorioMediaTile<T extends View> extends TalnorioTile {

	protected Handler mainHandler;
	protected T mediaView;
	/**
	 * Shared by every loop a subclass schedules; it has one thread, so tasks run one at a time.
	 */
	protected ScheduledExecutorService animationThread;

	public TalnorioMediaTile(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	/**
	 * After stopAnimations the old executor rejects new tasks; calling this again replaces it with
	 * a fresh one.
	 */
	public void initAnimation() {
		animationThread = Executors.newSingleThreadScheduledExecutor();
		mainHandler = new Handler(getContext().getMainLooper());
	}

	public void stopAnimations() {
		animationThread.shutdownNow();
	}

	/**
	 * Stretches the tile by dx pixels horizontally over 300 ms, or returns all three values to 1
	 * when reverse is set. Example: with a 400×400 tile, a 400×400 media view and dx 100, the tile
	 * scaleX is 1.25 and scale is max(1, 1.25) = 1.25. The media scaleX is then 1.25 × (1 − 0.2) =
	 * 1.0 and scaleY is 1.25. Combined with the parent's 1.25 stretch, the image ends up at 1.25
	 * on both axes and keeps its aspect.
	 */
	public void scaleX(final float dx, Boolean reverse) {
		final AnimatorSet zoomOut = new AnimatorSet();
		final float zoomFactor = dx / getWidth();
		final float contentScale = (dx / (getWidth() + dx));
		final float scale = Math.max((float)getHeight() / getMediaView().getHeight(),
				(getWidth() + dx) / getMediaView().getWidth());
		if (!reverse){
			zoomOut.playTogether(ObjectAnimator.ofFloat(this, "scaleX", zoomFactor + 1),
					ObjectAnimator.ofFloat(getMediaView(), "scaleX", scale * (1 - contentScale)),
					ObjectAnimator.ofFloat(getMediaView(), "scaleY", scale));
		}else{
			zoomOut.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 1),
					ObjectAnimator.ofFloat(getMediaView(), "scaleX", 1),
					ObjectAnimator.ofFloat(getMediaView(), "scaleY", 1));
		}
		zoomOut.setDuration(300L).start();
	}

	/**
	 * Vertical twin of scaleX, with the axes swapped.
	 */
	public void scaleY(final float dy, Boolean reverse) {
		final AnimatorSet zoomOut = new AnimatorSet();
		final float zoomFactor = dy / getHeight();
		final float contentScale = dy / (getHeight() + dy);
		final float scale = Math.max(((getHeight() + dy) / getMediaView().getHeight()),
				(float)getWidth() / getMediaView().getWidth());
		if (!reverse){
			zoomOut.playTogether(ObjectAnimator.ofFloat(this, "scaleY", zoomFactor + 1),
				ObjectAnimator.ofFloat(getMediaView(), "scaleY", scale * (1 - contentScale)),
				ObjectAnimator.ofFloat(getMediaView(), "scaleX", scale));
		}else{
			zoomOut.playTogether(ObjectAnimator.ofFloat(this, "scaleY", 1),
					ObjectAnimator.ofFloat(getMediaView(), "scaleY", 1),
					ObjectAnimator.ofFloat(getMediaView(), "scaleX", 1));
		}
		zoomOut.setDuration(300L).start();
	}

	public T getMediaView() {
		return mediaView;
	}

	@Override
	public void addMoveAnimationToFrame(final TileSettings.Frame frame, final ArrayList<Animator> animations, final AnimatorSet group) {
		super.addMoveAnimationToFrame(frame, animations, group);
		// dx and dy are the frame's growth over the current size. As in scaleX, the media view's
		// scale on each axis is divided by the tile's own stretch on that axis, so the image
		// covers the frame at one uniform factor. Translations return to 0, clearing any pan left
		// on the media view.
		final float dy = frame.getHeight() * 1.0f - getHeight();
		final float dx = frame.getWidth() * 1.0f - getWidth();
		final float contentScalef = (dy / (getHeight() + dy));
		final float contentScalex = (dx / (getWidth() + dx));
		final float scale = Math.max((getHeight() + dy) / getMediaView().getHeight(),
				(getWidth() + dx) / getMediaView().getWidth());
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "scaleY", scale * (1 - contentScalef)));
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "scaleX", scale * (1 - contentScalex)));
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "translationX", 0));
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "translationY", 0));
	}

	@Override
	public void normal(final ArrayList<Animator> animations, final AnimatorSet group) {
		super.normal(animations, group);
		// Removes the counter-scale as the tile itself returns to scale 1.
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "scaleY", 1));
		animations.add(ObjectAnimator.ofFloat(getMediaView(), "scaleX", 1));
	}


}
