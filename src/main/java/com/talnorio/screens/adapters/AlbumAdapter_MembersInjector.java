/*
 * Dagger MembersInjector for AlbumAdapter. It holds a Provider<AppTracker> and writes the provided
 * tracker straight into the adapter's mAppTracker field.
 */
package com.talnorio.screens.adapters;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlbumAdapter_MembersInjector implements MembersInjector<AlbumAdapter> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public AlbumAdapter_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<AlbumAdapter> create(Provider<AppTracker> mAppTrackerProvider) {
    return new AlbumAdapter_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(AlbumAdapter instance) {
    // get() is called once for each injected instance, so whether adapters share a tracker depends
    // on the provider's scope.
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(AlbumAdapter instance, AppTracker mAppTracker) {
    // Direct assignment, so mAppTracker must not be private.
    instance.mAppTracker = mAppTracker;
  }
}
