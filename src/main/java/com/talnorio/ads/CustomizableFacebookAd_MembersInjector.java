/*
 * Fills the mAppTracker field of a CustomizableFacebookAd with one value from its provider on each
 * injectMembers call.
 */
package com.talnorio.ads;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomizableFacebookAd_MembersInjector implements MembersInjector<CustomizableFacebookAd> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public CustomizableFacebookAd_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<CustomizableFacebookAd> create(
      Provider<AppTracker> mAppTrackerProvider) {
    return new CustomizableFacebookAd_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(CustomizableFacebookAd instance) {
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(CustomizableFacebookAd instance, AppTracker mAppTracker) {
    // Writes the package-private field directly, so this class must stay in the ad view's package;
    // the tracker set here is the one onPopupItemClicked reports to.
    instance.mAppTracker = mAppTracker;
  }
}
