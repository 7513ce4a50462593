/*
 * Hosts the shared registration fragment inside the sharing flow, shown as step 1 of 2, and tells
 * its caller how the user left through the result code. onCreate adjusts the intent extras before
 * copying them into registerFragment's arguments, then swaps the fragment into the placeholder.
 * skipRegister and postLogin each set a result and finish the activity.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talnorio.talnorio.R;
import com.talnorio.screens.register.AbstractRegistrationActivity;
import com.talnorio.utilities.ABTestingUtils;

public class SharingRegisterActivity extends AbstractRegistrationActivity {
	/**
	 * Result code for a skipped registration, kept apart from RESULT_OK so the caller can tell the
	 * two exits apart.
	 */
	public static final int REGISTER_SKIP_RESULT = 10;

	private SharingFlowBarFragment flowBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// These extras must be written before they are copied into registerFragment's arguments
		// below; skip is added only when the A/B setting is HAS_SKIP.
		getIntent().putExtra("back", false);
		getIntent().putExtra("texts", false);
		if (ABTestingUtils.getInstance().getIfRegisterBeforeSharing() == ABTestingUtils.RegisterBeforeSharing.HAS_SKIP) {
			getIntent().putExtra("skip", true);
		}

		if (getIntent().getExtras() != null) {
			registerFragment.setArguments(getIntent().getExtras());
		}

		setContentView(R.layout.sharing_register_platform);

		// The flow bar fragment is found only after setContentView has inflated the layout that
		// holds its id.
		flowBar = (SharingFlowBarFragment) getSupportFragmentManager().findFragmentById(R.id.sharing_flow_bar);

		flowBar.setCurrentPosition(1, 2);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.sharing_register_placeholder, registerFragment);
		transaction.commit();
	}

	@Override
	public void skipRegister() {
		// When this activity runs inside a parent, the result is set on the parent so that it
		// reaches the original caller.
		if (getParent() == null) {
			setResult(REGISTER_SKIP_RESULT);
		} else {
			getParent().setResult(REGISTER_SKIP_RESULT);
		}
		finish();
	}

	@Override
	protected void postLogin() {
		if (getParent() == null) {
			setResult(RESULT_OK);
		} else {
			getParent().setResult(RESULT_OK);
		}
		finish();
	}
}
