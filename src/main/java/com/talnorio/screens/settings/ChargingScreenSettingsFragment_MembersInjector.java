/*
 * A Dagger members injector that sets ChargingScreenSettingsFragment.mAppTracker, taking a value
 * from the Provider on each injectMembers call. The static injectMAppTracker writes the
 * package-private field directly, which works because both classes share a package.
 */
package com.talnorio.screens.settings;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChargingScreenSettingsFragment_MembersInjector
    implements MembersInjector<ChargingScreenSettingsFragment> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public ChargingScreenSettingsFragment_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {  
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<ChargingScreenSettingsFragment> create(Provider<AppTracker> mAppTrackerProvider) {  
      return new ChargingScreenSettingsFragment_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(ChargingScreenSettingsFragment instance) {  
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(ChargingScreenSettingsFragment instance, AppTracker mAppTracker) {  
    instance.mAppTracker = mAppTracker;
  }
}
