/*
 * Fills WearListenerService's mAppTracker field. create wraps a Provider, and each injectMembers
 * call takes a fresh AppTracker from it and assigns it through injectMAppTracker.
 */
package com.talnorio.wear;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WearListenerService_MembersInjector implements MembersInjector<WearListenerService> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public WearListenerService_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<WearListenerService> create(Provider<AppTracker> mAppTrackerProvider) {
    return new WearListenerService_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(WearListenerService instance) {
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(WearListenerService instance, AppTracker mAppTracker) {
    // Direct field write; this is why mAppTracker is package-private and not private.
    instance.mAppTracker = mAppTracker;
  }
}
