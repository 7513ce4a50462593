/*
 * Dagger factory that resolves a retrofit Client and FeedConfig from their providers and passes
 * both to FeedApiModule.provideFeedService.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.server.FeedApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class FeedApiModule_ProvideFeedServiceFactory implements Factory<FeedApi> {
  private final FeedApiModule module;

  private final Provider<Client> retrofitClientProvider;

  private final Provider<FeedConfig> feedConfigProvider;

  public FeedApiModule_ProvideFeedServiceFactory(
      FeedApiModule module,
      Provider<Client> retrofitClientProvider,
      Provider<FeedConfig> feedConfigProvider) {
    this.module = module;
    this.retrofitClientProvider = retrofitClientProvider;
    this.feedConfigProvider = feedConfigProvider;
  }

  @Override public FeedApi get() {
    // The client provider is resolved before the config provider. Each get therefore builds a
    // fresh RestAdapter and service proxy, and a null service throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideFeedService(retrofitClientProvider.get(), feedConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FeedApiModule_ProvideFeedServiceFactory create(
      FeedApiModule module,
      Provider<Client> retrofitClientProvider,
      Provider<FeedConfig> feedConfigProvider) {
    return new FeedApiModule_ProvideFeedServiceFactory(module, retrofitClientProvider, feedConfigProvider);
  }
}
