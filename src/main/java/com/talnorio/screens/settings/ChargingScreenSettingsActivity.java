/*
 * Hosts ChargingScreenSettingsFragment in the shared settings activity and accepts the
 * folders-customization callback without acting on it.
 */
package com.talnorio.screens.settings;

import com.talnorio.myrollshared.fragments.FoldersCustomizeFragment;

import java.util.Set;

public class ChargingScreenSettingsActivity extends AbstractSettingsActivity<ChargingScreenSettingsFragment> implements FoldersCustomizeFragment.FoldersCustomizeFragmentListener
{
	@Override
	protected ChargingScreenSettingsFragment getFragment()
	{
		return new ChargingScreenSettingsFragment();
	}

	@Override
	public void refreshAllFolder(Set<Long> folderIds) {

	}
}
