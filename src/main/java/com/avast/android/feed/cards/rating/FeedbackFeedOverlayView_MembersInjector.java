/*
 * Dagger members injector for FeedbackFeedOverlayView with one provider per injected field.
 * injectMembers sets the inherited mViewDecorator through the base class's static injector, then
 * the package manager, then the feed config. It takes a fresh value from each provider on every
 * call. The static per-field methods write the fields directly, which works because this class is
 * in the view's package and the fields are protected.
 */
package com.avast.android.feed.cards.rating;

import android.content.pm.PackageManager;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.view.ViewDecorator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FeedbackFeedOverlayView_MembersInjector
    implements MembersInjector<FeedbackFeedOverlayView> {
  private final Provider<ViewDecorator> mViewDecoratorProvider;

  private final Provider<PackageManager> mPackageManagerProvider;

  private final Provider<FeedConfig> mFeedConfigProvider;

  public FeedbackFeedOverlayView_MembersInjector(
      Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<PackageManager> mPackageManagerProvider,
      Provider<FeedConfig> mFeedConfigProvider) {
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    this.mPackageManagerProvider = mPackageManagerProvider;
    this.mFeedConfigProvider = mFeedConfigProvider;
  }

  public static MembersInjector<FeedbackFeedOverlayView> create(
      Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<PackageManager> mPackageManagerProvider,
      Provider<FeedConfig> mFeedConfigProvider) {
    return new FeedbackFeedOverlayView_MembersInjector(
        mViewDecoratorProvider, mPackageManagerProvider, mFeedConfigProvider);
  }

  @Override
  public void injectMembers(FeedbackFeedOverlayView instance) {
    // The superclass field is set first, through the same static method the base injector uses.
    AbstractRatingOverlayView_MembersInjector.injectMViewDecorator(
        instance, mViewDecoratorProvider.get());
    injectMPackageManager(instance, mPackageManagerProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
  }

  /**
   * Assigns the value as given, with no null check.
   */
  public static void injectMPackageManager(
      FeedbackFeedOverlayView instance, PackageManager mPackageManager) {
    instance.mPackageManager = mPackageManager;
  }

  public static void injectMFeedConfig(
      FeedbackFeedOverlayView instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }
}
