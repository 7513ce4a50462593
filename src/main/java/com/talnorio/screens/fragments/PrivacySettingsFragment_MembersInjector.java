/*
 * Gives a PrivacySettingsFragment its AppTracker, taken from a Provider each time injectMembers
 * runs. The static injectMAppTracker writes the package-private field directly, which works only
 * because this class shares the fragment's package.
 */
package com.talnorio.screens.fragments;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PrivacySettingsFragment_MembersInjector implements MembersInjector<PrivacySettingsFragment> {

	private final Provider<AppTracker> mAppTrackerProvider;

	public PrivacySettingsFragment_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
		this.mAppTrackerProvider = mAppTrackerProvider;
	}

	public static MembersInjector<PrivacySettingsFragment> create(Provider<AppTracker> mAppTrackerProvider) {
		return new PrivacySettingsFragment_MembersInjector(mAppTrackerProvider);
	}

	@Override
	public void injectMembers(PrivacySettingsFragment instance) {
		// A fresh get() on every call, so the provider decides whether trackers are shared.
		injectMAppTracker(instance, mAppTrackerProvider.get());
	}

	public static void injectMAppTracker(PrivacySettingsFragment instance, AppTracker mAppTracker) {
		instance.mAppTracker = mAppTracker;
	}
}
