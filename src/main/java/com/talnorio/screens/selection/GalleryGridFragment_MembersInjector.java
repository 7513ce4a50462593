/*
 * Fills the three dependency fields of a GalleryGridFragment from Dagger providers. The
 * constructor, or create, stores one Provider per field. injectMembers then asks each provider for
 * a value and hands it to the matching static setter. The static inject methods can also be called
 * on their own to set a single field without a provider.
 */
package com.talnorio.screens.selection;

import com.talnorio.managers.FeedHelper;
import com.talnorio.services.DownloadBackupedService;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GalleryGridFragment_MembersInjector implements MembersInjector<GalleryGridFragment> {
  private final Provider<AppTracker> mAppTrackerProvider;

  private final Provider<FeedHelper> mFeedHelperProvider;

  private final Provider<DownloadBackupedService> mDownloadBackupedServiceProvider;

  public GalleryGridFragment_MembersInjector(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<FeedHelper> mFeedHelperProvider,
      Provider<DownloadBackupedService> mDownloadBackupedServiceProvider) {  
    this.mAppTrackerProvider = mAppTrackerProvider;
    this.mFeedHelperProvider = mFeedHelperProvider;
    this.mDownloadBackupedServiceProvider = mDownloadBackupedServiceProvider;
  }

  public static MembersInjector<GalleryGridFragment> create(
      Provider<AppTracker> mAppTrackerProvider,
      Provider<FeedHelper> mFeedHelperProvider,
      Provider<DownloadBackupedService> mDownloadBackupedServiceProvider) {  
      return new GalleryGridFragment_MembersInjector(
          mAppTrackerProvider,
          mFeedHelperProvider,
          mDownloadBackupedServiceProvider);
  }

  @Override
  public void injectMembers(GalleryGridFragment instance) {
    // Each provider's get is called on every injection, in this order: tracker, feed helper,
    // download service. Whether a fresh or shared instance comes back depends on the provider.
    injectMAppTracker(instance, mAppTrackerProvider.get());
    injectMFeedHelper(instance, mFeedHelperProvider.get());
    injectMDownloadBackupedService(instance, mDownloadBackupedServiceProvider.get());
  }

  /**
   * Writes straight into the fragment's field, so that field must be reachable from this package;
   * a null value is stored as given.
   */
  public static void injectMAppTracker(GalleryGridFragment instance, AppTracker mAppTracker) {
    instance.mAppTracker = mAppTracker;
  }

  public static void injectMFeedHelper(GalleryGridFragment instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }

  public static void injectMDownloadBackupedService(GalleryGridFragment instance, DownloadBackupedService mDownloadBackupedService) {
    instance.mDownloadBackupedService = mDownloadBackupedService;
  }
}
