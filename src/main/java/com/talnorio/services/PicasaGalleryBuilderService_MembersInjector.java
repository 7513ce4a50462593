/*
 * Sets the tracker field of a PicasaGalleryBuilderService: injectMembers pulls one AppTracker from
 * the stored provider and hands it to the static helper, which assigns it straight into the
 * instance's field.
 */
package com.talnorio.services;

import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PicasaGalleryBuilderService_MembersInjector implements MembersInjector<PicasaGalleryBuilderService> {
  private final Provider<AppTracker> mAppTrackerProvider;

  public PicasaGalleryBuilderService_MembersInjector(Provider<AppTracker> mAppTrackerProvider) {  
    this.mAppTrackerProvider = mAppTrackerProvider;
  }

  public static MembersInjector<PicasaGalleryBuilderService> create(Provider<AppTracker> mAppTrackerProvider) {  
    return new PicasaGalleryBuilderService_MembersInjector(mAppTrackerProvider);
  }

  @Override
  public void injectMembers(PicasaGalleryBuilderService instance) {  
    // A fresh get() runs for each injected instance, so whether instances share one tracker
    // depends on the provider's scope.
    injectMAppTracker(instance, mAppTrackerProvider.get());
  }

  public static void injectMAppTracker(PicasaGalleryBuilderService instance, AppTracker mAppTracker) {  
    instance.mAppTracker = mAppTracker;
  }
}
