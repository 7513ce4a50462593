/*
 * Fills HintsManager's mAppTracker field from a Provider. injectMembers fetches one AppTracker
 * from the provider on each call and passes it to the static setter, which writes the
 * package-visible field directly; create only wraps the provider for later injections.
 */
package com.talnorio.managers;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HintsManager_MembersInjector implements MembersInjector<HintsManager> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public HintsManager_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<HintsManager> create(Provider<AppTracker> mAppTrackerProvider) {
      return new HintsManager_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(HintsManager instance) {
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(HintsManager instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }
}
