/*
 * Shows the intro popup layout and closes it when the user taps anywhere on its container. The
 * close goes through closeIntro on the host activity. onAttach checks that the activity implements
 * the interface, so a wrong host fails when the fragment attaches, not on the first tap.
 */
package com.talnorio.screens.intro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.talnorio.talnorio.R;

public class IntroPopupFragment extends SherlockFragment {
	
	private IntroPopupFragmentListener listener;

	public interface IntroPopupFragmentListener {
		void closeIntro();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View sideMenuView = inflater.inflate(R.layout.intro_popup, container, false);
		LinearLayout popupContainer = (LinearLayout) sideMenuView.findViewById(R.id.intro_popup_container);
		popupContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntroPopupFragment.this.listener.closeIntro();
			}
		});
		return sideMenuView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (IntroPopupFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IntroPopupFragmentListener");
		}
	}
}
