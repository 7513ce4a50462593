/*
 * Fills NotificationManager's mAppTracker field from a Provider of AppTracker, acting as a dagger
 * MembersInjector. create wraps the constructor, and each injectMembers call takes one value from
 * the provider's get() and assigns it.
 */
package com.talnorio.managers;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationManager_MembersInjector implements MembersInjector<NotificationManager> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public NotificationManager_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {  
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<NotificationManager> create(Provider<AppTracker> mAppTrackerProvider) {  
      return new NotificationManager_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(NotificationManager instance) {  
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  /**
   * Static, so the field can be set directly without a provider; it assigns the given value as it
   * is.
   */
  public static void injectMAppTracker(NotificationManager instance, AppTracker mAppTracker) {  
    instance.mAppTracker = mAppTracker;
  }
}
