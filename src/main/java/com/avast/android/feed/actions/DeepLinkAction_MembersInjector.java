/*
 * Fills a DeepLinkAction's context, feed config and package manager from three providers.
 * injectMembers asks each provider for a value on every call, so the providers' own scoping
 * decides whether actions share instances. The static inject methods let a caller set one field at
 * a time.
 */
package com.avast.android.feed.actions;

import android.content.Context;
import android.content.pm.PackageManager;

import com.avast.android.feed.FeedConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeepLinkAction_MembersInjector implements MembersInjector<DeepLinkAction> {
  private final Provider<Context> mContextProvider;

  private final Provider<FeedConfig> mFeedConfigProvider;

  private final Provider<PackageManager> mPackageManagerProvider;

  public DeepLinkAction_MembersInjector(Provider<Context> mContextProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<PackageManager> mPackageManagerProvider) {
    this.mContextProvider = mContextProvider;
    this.mFeedConfigProvider = mFeedConfigProvider;
    this.mPackageManagerProvider = mPackageManagerProvider;
  }

  /**
   * Works the same as the constructor; the providers are stored, not resolved, until injectMembers
   * runs.
   */
  public static MembersInjector<DeepLinkAction> create(Provider<Context> mContextProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<PackageManager> mPackageManagerProvider) {
    return new DeepLinkAction_MembersInjector(mContextProvider, mFeedConfigProvider, mPackageManagerProvider);
  }

  /**
   * All three fields must be set before DeepLinkAction resolves its intent, since resolution reads
   * each of them.
   */
  @Override
  public void injectMembers(DeepLinkAction instance) {
    injectMContext(instance, mContextProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
    injectMPackageManager(instance, mPackageManagerProvider.get());
  }

  public static void injectMContext(DeepLinkAction instance, Context mContext) {
    instance.mContext = mContext;
  }

  public static void injectMFeedConfig(DeepLinkAction instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMPackageManager(DeepLinkAction instance,
      PackageManager mPackageManager) {
    instance.mPackageManager = mPackageManager;
  }
}
