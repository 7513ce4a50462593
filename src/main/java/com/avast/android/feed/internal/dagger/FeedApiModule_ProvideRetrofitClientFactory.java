/*
 * Dagger factory that resolves FeedConfig and returns its retrofit Client through
 * FeedApiModule.provideRetrofitClient.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class FeedApiModule_ProvideRetrofitClientFactory implements Factory<Client> {
  private final FeedApiModule module;

  private final Provider<FeedConfig> feedConfigProvider;

  public FeedApiModule_ProvideRetrofitClientFactory(
      FeedApiModule module,
      Provider<FeedConfig> feedConfigProvider) {
    this.module = module;
    this.feedConfigProvider = feedConfigProvider;
  }

  @Override public Client get() {
    // A FeedConfig without a client makes this throw NullPointerException, which in turn stops the
    // FeedApi service from being built.
    return Preconditions.checkNotNull(
        module.provideRetrofitClient(feedConfigProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FeedApiModule_ProvideRetrofitClientFactory create(
      FeedApiModule module,
      Provider<FeedConfig> feedConfigProvider) {
    return new FeedApiModule_ProvideRetrofitClientFactory(module, feedConfigProvider);
  }
}
