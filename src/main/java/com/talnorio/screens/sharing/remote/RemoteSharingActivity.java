package com.talnorio.screens.sharing.remote;

import android.content.Intent;

import com.talnorio.screens.sharing.SharingActivity;

/**
 * Defines SharingActivity for remote flayvrs groups (groups that
 * are not in phone's disk yet).
 *
 */
public class RemoteSharingActivity extends SharingActivity {
	/**
	 * @see com.talnorio.screens.sharing.SharingActivity#startTalnorioTaggingActivity()
	 */
	@Override
	protected void startTalnorioTaggingActivity() {
		// The tagging screen reads these three extras by the same keys, so renaming one here
		// breaks it there.
		Intent intent = new Intent(this, RemoteTalnorioTaggingActivity.class);

		intent.putExtra("talnorio_selected", talnorio);
		// The message is captured at launch time; later edits in this screen are not passed on.
		intent.putExtra("say_something_text", say.getMessage());
		intent.putExtra("sharing_source", source);

		startActivity(intent);
	}

	/**
	 * @see com.talnorio.screens.sharing.SharingActivity#doneSharing()
	 */
	@Override
	protected void doneSharing() {
		finish();
	}
}
