/*
 * Shows DebugSettingsFragment in the shared settings activity frame.
 */
package com.talnorio.screens.settings;

public class DebugSettingsActivity extends AbstractSettingsActivity<DebugSettingsFragment> {

	@Override
	protected DebugSettingsFragment getFragment() {
		return new DebugSettingsFragment();
	}

}
