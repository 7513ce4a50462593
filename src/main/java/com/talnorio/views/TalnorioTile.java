/*
 * Named frame layout that adds animators to a caller-supplied list. It either restores itself to
 * its laid-out position and size or moves and stretches onto a target frame, and the caller plays
 * the collected animators.
 */
package com.talnorio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talnorio.pojos.TileSettings;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class TalnorioTile extends FrameLayout {

	private String name;

	public TalnorioTile(final Context context) {
		super(context);
	}

	public TalnorioTile(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public TalnorioTile(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public void normal(final ArrayList<Animator> animations, final AnimatorSet group) {
		// The pivot sits at the top-left corner, so scaling grows right and down from the layout
		// position, which matches the translation math in both methods.
		ViewHelper.setPivotY(this, 0.000000001f);
		ViewHelper.setPivotX(this, 0.000000001f);
		animations.add(ObjectAnimator.ofFloat(this, "scaleY", 1));
		animations.add(ObjectAnimator.ofFloat(this, "scaleX", 1));
		animations.add(ObjectAnimator.ofFloat(this, "translationY", 0));
		animations.add(ObjectAnimator.ofFloat(this, "translationX", 0));
	}

	protected void addMoveAnimationToFrame(final TileSettings.Frame frame, final ArrayList<Animator> animations, final AnimatorSet group) {
		ViewHelper.setPivotY(this, 0.000000001f);
		ViewHelper.setPivotX(this, 0.000000001f);
		// Scale is the frame size over the current size, and translation is the frame origin minus
		// the layout origin. For example, a 300×300 tile at (0, 50) moving to a 600×300 frame at
		// (100, 50) gets scaleX 2, scaleY 1, translationX 100 and translationY 0.
		animations.add(ObjectAnimator.ofFloat(this, "scaleY", (frame.getHeight() * 1.0f)/ getHeight()));
		animations.add(ObjectAnimator.ofFloat(this, "scaleX", (frame.getWidth() * 1.0f) / getWidth()));
		animations.add(ObjectAnimator.ofFloat(this, "translationY", frame.getY() - getTop()));
		animations.add(ObjectAnimator.ofFloat(this, "translationX", frame.getX() - getLeft()));
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

}
