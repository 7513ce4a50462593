/*
 * Shows a tile layout and resizes pairs of tiles against each other in two ways. click11, click21
 * and click31 use view ScaleAnimations with fillAfter, which change only how the tiles are drawn.
 * click1, click2 and click3 use AnimatorSets that animate the scaleX or scaleY property about
 * explicit pivots and print each tile's size when they end. The factors 2/3 and 1.5 are
 * reciprocals, so click21 reverses click11 and click2 reverses click1; no handler reverses click3
 * or click31.
 */
package com.talnorio;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.talnorio.talnorio.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class PlayerActivity2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_player, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	
	public void click11(View v){
		View tile4 = findViewById(R.id.tile4);
	    // X goes from 1 to 2/3 and Y stays 1, with the pivot at the tile's own left and top, so
	    // tile4 shrinks toward its left edge; a 300px-wide tile is drawn 200px wide.
	    ScaleAnimation scale= new ScaleAnimation((float)1.0,(float)(0.66666667),(float)1.0,(float) 1.0,Animation.RELATIVE_TO_SELF, (float) 0.0,
	            Animation.RELATIVE_TO_SELF, (float) 0.0);
        scale.setDuration(1000); 
        scale.setFillAfter(true);
        tile4.startAnimation(scale);
        View sharingTile = findViewById(R.id.sharing_tile);
        // The pivot is at the tile's own right and bottom, so the sharing tile grows to 1.5 times
        // its width leftward; a 200px tile is drawn 300px wide.
        ScaleAnimation scale2= new ScaleAnimation((float)1.0,(float)(1.5),(float)1.0,(float) 1.0,
        		Animation.RELATIVE_TO_SELF, (float) 1.0,Animation.RELATIVE_TO_SELF, (float) 1.0);
        scale2.setDuration(1000); 
        scale2.setFillAfter(true);
        sharingTile.startAnimation(scale2);
	}
	
	public void click21(View v){
		View tile4 = findViewById(R.id.tile4);
	    // Starts from the 2/3 width that click11 left and returns to full width, with the same
	    // pivots as click11.
	    ScaleAnimation scale= new ScaleAnimation((float)0.6666667,(float)(1.0),(float)1.0,(float) 1.0,Animation.RELATIVE_TO_SELF, (float) 0.0,
	            Animation.RELATIVE_TO_SELF, (float) 0.0);
        scale.setDuration(1000); 
        scale.setFillAfter(true);
        tile4.startAnimation(scale);
        View sharingTile = findViewById(R.id.sharing_tile);
        ScaleAnimation scale2= new ScaleAnimation((float)1.5,(float)(1.0),(float)1.0,(float) 1.0,
        		Animation.RELATIVE_TO_SELF, (float) 1.0,Animation.RELATIVE_TO_SELF, (float) 1.0);
        scale2.setDuration(1000); 
        scale2.setFillAfter(true);
        sharingTile.startAnimation(scale2);
	}
	
	public void click31(View v){
		View tile4 = findViewById(R.id.tile4);
	    // tile4 grows to 1.5 times its height about its bottom edge (relative pivot 1.0), so it
	    // extends upward.
	    ScaleAnimation scale= new ScaleAnimation((float)1.0,(float)(1.0),(float)1.0,(float) 1.5,Animation.RELATIVE_TO_SELF, (float) 0.0,
	            Animation.RELATIVE_TO_SELF, (float) 1.0);
        scale.setDuration(1000); 
        scale.setFillAfter(true);
        tile4.startAnimation(scale);
        View sharingTile = findViewById(R.id.tile2);
        // tile2 shrinks to 2/3 of its height toward its top edge, the reverse factor of tile4's
        // growth.
        ScaleAnimation scale2= new ScaleAnimation((float)1.0,(float)(1.0),(float)1.0,(float) 0.66666667,
        		Animation.RELATIVE_TO_SELF, (float) 1.0,Animation.RELATIVE_TO_SELF, (float) 0.0);
        scale2.setDuration(1000); 
        scale2.setFillAfter(true);
        sharingTile.startAnimation(scale2);
	}

	
	public void click1(View v) {
		final View tile4 = findViewById(R.id.tile4);
		final View sharing = findViewById(R.id.sharing_tile);
		
		// The pivots use the tiles' own coordinates, with tile4 at its left edge and sharing at
		// its right edge. getWidth is 0 before layout, so the right-edge pivot is only correct
		// once the view has been laid out.
		ViewHelper.setPivotX(tile4,  0);
		ViewHelper.setPivotX(sharing,  sharing.getWidth());
		AnimatorSet as = new AnimatorSet();
		as.playTogether(ObjectAnimator.ofFloat(tile4, "scaleX", 1.0f, 0.6666667f),
				ObjectAnimator.ofFloat(sharing, "scaleX",1.0f, 1.5f));
		as.addListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// getWidth and getHeight report the laid-out size, which the scale properties do
				// not change, so the printed sizes stay the same after scaling.
				System.out.println("tile4: " + tile4.getWidth() + ", " + tile4.getHeight());
				System.out.println("sharing: " + sharing.getWidth() + ", " + sharing.getHeight());

			}
			
		});
		// The duration set on the AnimatorSet applies to each of its child animators.
		as.setDuration(1000).start();

	}
	
	public void click2(View v){
		final View tile4 = findViewById(R.id.tile4);
		final View sharing = findViewById(R.id.sharing_tile);
		// Same pivots as click1, so the tiles return to full scale about the same edges they
		// shrank and grew from.
		ViewHelper.setPivotX(tile4,  0);
		ViewHelper.setPivotX(sharing,  sharing.getWidth());
		AnimatorSet as = new AnimatorSet();
		//元サイズ戻し
		as.playTogether(ObjectAnimator.ofFloat(tile4, "scaleX", 0.6666667f, 1.0f),
				ObjectAnimator.ofFloat(sharing, "scaleX", 1.5f, 1.0f));
		as.addListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				System.out.println("tile4: " + tile4.getWidth() + ", " + tile4.getHeight());
				System.out.println("sharing: " + sharing.getWidth() + ", " + sharing.getHeight());

			}
			
		});
		as.setDuration(1000).start();
	}
	
	public void click3(View v){
		final View tile4 = findViewById(R.id.tile4);
		final View tile2 = findViewById(R.id.tile2);
		// A pivot at the bottom edge makes tile4 grow upward; tile2, with its pivot at 0, shrinks
		// toward its top edge.
		ViewHelper.setPivotY(tile4,  tile4.getHeight());
		ViewHelper.setPivotY(tile2,  0);
		AnimatorSet as = new AnimatorSet();
		as.playTogether(ObjectAnimator.ofFloat(tile4, "scaleY", 1.0f, 1.5f),
				ObjectAnimator.ofFloat(tile2, "scaleY",  1.0f, 0.6666667f));
		as.addListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				System.out.println("tile4: " + tile4.getWidth() + ", " + tile4.getHeight());
				System.out.println("tile2: " + tile2.getWidth() + ", " + tile2.getHeight());

			}
			
		});
		as.setDuration(1000).start();
	}
	
	
}
