/*
 * Fills AnalyticsManager's mAppTracker field from a Provider. injectMembers fetches one AppTracker
 * from the provider and hands it to the static setter, which writes the package-visible field
 * directly; create and the constructor only keep the provider for later calls.
 */
package com.talnorio.managers;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsManager_MembersInjector implements MembersInjector<AnalyticsManager> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public AnalyticsManager_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<AnalyticsManager> create(Provider<AppTracker> mAppTrackerProvider) {
      return new AnalyticsManager_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(AnalyticsManager instance) {
    // get() is called on every injection, so each inject takes whatever instance the provider
    // returns at that moment.
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(AnalyticsManager instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }
}
