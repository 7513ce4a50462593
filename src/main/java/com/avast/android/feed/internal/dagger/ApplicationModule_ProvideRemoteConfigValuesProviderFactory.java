/*
 * Dagger factory that resolves FeedConfig and returns its RemoteConfigValuesProvider through
 * ApplicationModule.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.RemoteConfigValuesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRemoteConfigValuesProviderFactory
    implements Factory<RemoteConfigValuesProvider> {
  private final ApplicationModule module;
  private final Provider<FeedConfig> feedConfigProvider;

  public ApplicationModule_ProvideRemoteConfigValuesProviderFactory(
      ApplicationModule module, Provider<FeedConfig> feedConfigProvider) {
    this.module = module;
    this.feedConfigProvider = feedConfigProvider;
  }

  @Override
  public RemoteConfigValuesProvider get() {
    // Unlike the toolkit provider, this value is mandatory. If FeedConfig holds no remote config
    // provider, get throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideRemoteConfigValuesProvider(feedConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideRemoteConfigValuesProviderFactory create(
      ApplicationModule module, Provider<FeedConfig> feedConfigProvider) {
    return new ApplicationModule_ProvideRemoteConfigValuesProviderFactory(
        module, feedConfigProvider);
  }
}
