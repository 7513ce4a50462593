/*
 * Dagger members injector for FoldersAdapter: it holds an AppTracker Provider and, in
 * injectMembers, takes one instance and writes it into the adapter's mAppTracker field, which
 * therefore cannot be private.
 */
package com.talnorio.screens.adapters;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FoldersAdapter_MembersInjector implements MembersInjector<FoldersAdapter> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public FoldersAdapter_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<FoldersAdapter> create(Provider<AppTracker> mAppTrackerProvider) {
    return new FoldersAdapter_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(FoldersAdapter instance) {
    // get is called on each injection, so whether adapters share one tracker depends on the
    // provider's scope.
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(FoldersAdapter instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }
}
