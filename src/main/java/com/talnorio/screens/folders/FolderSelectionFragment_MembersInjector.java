/*
 * Fills the three dependency fields of a FolderSelectionFragment from Dagger providers. The
 * providers are captured once when the injector is built, usually through create. Each
 * injectMembers call asks every provider for a value and passes it to the matching static setter,
 * which writes straight into the fragment's field. The static setters can also be called alone to
 * set a single field.
 */
package com.talnorio.screens.folders;

import com.talnorio.ads.InterstitialAdService;
import com.talnorio.managers.FeedHelper;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FolderSelectionFragment_MembersInjector implements MembersInjector<FolderSelectionFragment> {
  private final Provider<AppTracker> mAppTrackerProvider;

  private final Provider<FeedHelper> mFeedHelperProvider;

  private final Provider<InterstitialAdService> mInterstitialAdServiceProvider;

  public FolderSelectionFragment_MembersInjector(Provider<AppTracker> mAppTrackerProvider,
      Provider<FeedHelper> mFeedHelperProvider,
      Provider<InterstitialAdService> mInterstitialAdServiceProvider) {
    this.mAppTrackerProvider = mAppTrackerProvider;
    this.mFeedHelperProvider = mFeedHelperProvider;
    this.mInterstitialAdServiceProvider = mInterstitialAdServiceProvider;
  }

  public static MembersInjector<FolderSelectionFragment> create(Provider<AppTracker> mAppTrackerProvider, Provider<FeedHelper> mFeedHelperProvider, Provider<InterstitialAdService> mInterstitialAdServiceProvider) {
    return new FolderSelectionFragment_MembersInjector(mAppTrackerProvider, mFeedHelperProvider, mInterstitialAdServiceProvider);
  }

  @Override
  public void injectMembers(FolderSelectionFragment instance) {
    // Fields are set in this order: tracker, feed helper, ad service. If a provider throws, the
    // fields after it stay unset.
    injectMAppTracker(instance, mAppTrackerProvider.get());
    injectMFeedHelper(instance, mFeedHelperProvider.get());
    injectMInterstitialAdService(instance, mInterstitialAdServiceProvider.get());
  }

  public static void injectMAppTracker(FolderSelectionFragment instance, AppTracker mAppTracker) {
    // Assigns the field directly, so the field must stay non-private and visible from this
    // package.
    instance.mAppTracker = mAppTracker;
  }

  public static void injectMFeedHelper(FolderSelectionFragment instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }

  public static void injectMInterstitialAdService(FolderSelectionFragment instance, InterstitialAdService mInterstitialAdService) {
    instance.mInterstitialAdService = mInterstitialAdService;
  }
}
