/*
 * Dagger MembersInjector for SettingsFragment. injectMembers asks the stored Provider for an
 * AppTracker on each call and assigns it to the fragment's mAppTracker field.
 */
package com.talnorio.screens.settings;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public SettingsFragment_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<SettingsFragment> create(Provider<AppTracker> mAppTrackerProvider) {
    return new SettingsFragment_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  /**
   * Direct field write, which requires mAppTracker to be non-private in this package.
   */
  public static void injectMAppTracker(SettingsFragment instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }
}
