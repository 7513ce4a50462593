/*
 * Builds the intro registration screen. The Google and Facebook sign-in buttons are wired by the
 * base register fragment, with "intro" as the source. A/B test settings decide whether the skip
 * button is visible and which of two intro texts the title shows. Skipping closes the intro
 * through the host activity and reports the click to the server and to analytics.
 */
package com.talnorio.screens.intro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.talnorio.talnorio.R;
import com.talnorio.screens.register.AbstractRegisterFragment;
import com.talnorio.server.ServerUtils;
import com.talnorio.utilities.ABTestingUtils;
import com.talnorio.utilities.AnalyticsUtils;
import com.google.android.gms.common.SignInButton;

import java.util.HashMap;

public class IntroRegiterFragment extends AbstractRegisterFragment {
	
	private IntroRegiterFragmentListener listener;

	public interface IntroRegiterFragmentListener {
		void closeIntro();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSource("intro");
		View introView = inflater.inflate(R.layout.intro_popup, container, false);
		SignInButton gplusButton = (SignInButton) introView.findViewById(R.id.gplus_sign_in_button);
		initGplusButton(gplusButton);
		LoginButton fbButton = (LoginButton)introView.findViewById(R.id.facebook_sign_in_button);
		initFBButton(fbButton);
		View skipButton = introView.findViewById(R.id.skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The intro closes first; the server event carries the register A/B values, and
				// the analytics event marks the login source as intro.
				listener.closeIntro();
				ServerUtils.createAppEventWithABVersionAsync("skip_clicked", ABTestingUtils.getInstance().getRegisterABTestingValues(), "intro");
				HashMap<String, String> properties = new HashMap<String, String>();
				properties.put("login source", "intro");
				AnalyticsUtils.trackEventWithKISSForRegisterABTest("clicked skip", properties, true);
			}
		});
		ABTestingUtils.RegisterSkipOption registerSkipOption = ABTestingUtils.getInstance().getRegisterSkipOption();
		// INVISIBLE hides the button but keeps its space in the layout, so the rest of the screen
		// does not shift.
		if (registerSkipOption.equals(ABTestingUtils.RegisterSkipOption.WITHOUT_SKIP)){
			skipButton.setVisibility(View.INVISIBLE);
		}
		// The skip option in use is sent to the server each time this view is created.
		ServerUtils.createAppEventAsync("registrion_skip",registerSkipOption.name());
		ABTestingUtils abTesting = ABTestingUtils.getInstance();
		TextView title = (TextView) introView.findViewById(R.id.intro_text);
		// Any value other than REGISTER_TEXT_OPTION1 gets the second text.
		if (abTesting.getRegisterText() == ABTestingUtils.RegisterText.REGISTER_TEXT_OPTION1) {
			title.setText(getString(R.string.intro_text1));
		} else {
			title.setText(getString(R.string.intro_text2));
		}

		return introView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (IntroRegiterFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IntroPopupFragmentListener");
		}
	}
}
