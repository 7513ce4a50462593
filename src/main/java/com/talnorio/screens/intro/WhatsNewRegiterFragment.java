/*
 * Builds the what's new registration screen on the same layout as the intro screen, with Google
 * and Facebook sign-in set up by the base register fragment and "whats_new" as the source. The
 * title and body are replaced with the what's new strings. Unlike the intro version, no A/B
 * setting hides the skip button or picks the text. Skip closes the screen through the host and
 * reports the click to the server.
 */
package com.talnorio.screens.intro;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.widget.LoginButton;
import com.talnorio.talnorio.R;
import com.talnorio.screens.register.AbstractRegisterFragment;
import com.talnorio.myrollshared.utils.ServerUtils;
import com.google.android.gms.common.SignInButton;

public class WhatsNewRegiterFragment extends AbstractRegisterFragment {
	
	private WhatsNewRegiterFragmentListener listener;

	public interface WhatsNewRegiterFragmentListener {
		void closeWhatsnew();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		setSource("whats_new");
		View whatsNewView = inflater.inflate(R.layout.intro_popup, container, false);
		SignInButton gplusButton = (SignInButton) whatsNewView.findViewById(R.id.gplus_sign_in_button);
		initGplusButton(gplusButton);
		LoginButton fbButton = (LoginButton)whatsNewView.findViewById(R.id.facebook_sign_in_button);
		initFBButton(fbButton);
		View skipButton = whatsNewView.findViewById(R.id.skip_button);
		skipButton.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// The host closes first, then the skip is reported with the whats_new source.
				listener.closeWhatsnew();
				ServerUtils.createAppEventAsync("skip_clicked", "whats_new");
			}
		});
		
		// The shared layout's title and text are overwritten, so this screen never shows the intro
		// wording.
		TextView title = (TextView) whatsNewView.findViewById(R.id.intro_title);
		title.setText(getString(R.string.whatsnew_title));
		TextView text = (TextView) whatsNewView.findViewById(R.id.intro_text);
		text.setText(getString(R.string.whatsnew_text));

		return whatsNewView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			listener = (WhatsNewRegiterFragmentListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IntroPopupFragmentListener");
		}
	}

}
