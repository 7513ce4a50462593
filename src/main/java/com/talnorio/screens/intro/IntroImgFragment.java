/*
 * Shows one intro image, given as a drawable resource id through setImage and kept across
 * recreation in the saved state bundle.
 */
package com.talnorio.screens.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.utils.ServerUtils;

public class IntroImgFragment extends SherlockFragment{
	private int image;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the current field value when the bundle lacks the key.
			image = savedInstanceState.getInt("image", image);
		}
		ImageView intro = (ImageView)inflater.inflate(R.layout.intro_pic_page, container, false);
		try{
			intro.setImageResource(image);
		}
		catch(OutOfMemoryError e){
			//for intro we retry
			try{
				intro.setImageResource(image);
			}
			catch(OutOfMemoryError e2){
				ServerUtils.createAppEventAsync("intro_loading_failed", e2.getMessage());
			}
		}
		return intro;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("image", image);
	}

	public void setImage(int image) {
		this.image = image;
	}
}
