/*
 * Fills MyRollIABManager's mAppTracker field from a Provider. injectMembers fetches one AppTracker
 * from the provider on each call and passes it to the static setter, which writes the
 * package-visible field directly; create only wraps the provider so it can be used for later
 * injections.
 */
package com.talnorio.managers;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyRollIABManager_MembersInjector implements MembersInjector<MyRollIABManager> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public MyRollIABManager_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<MyRollIABManager> create(Provider<AppTracker> mAppTrackerProvider) {
      return new MyRollIABManager_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(MyRollIABManager instance) {
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(MyRollIABManager instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }
}
