/*
 * Supplies a new NetworkFeedDataLoader from the module on each get(); it needs no other provider.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoaderModule_ProvideNetworkFeedDataLoaderFactory
    implements Factory<NetworkFeedDataLoader> {
  private final LoaderModule module;

  public LoaderModule_ProvideNetworkFeedDataLoaderFactory(LoaderModule module) {
    this.module = module;
  }

  /**
   * The module builds the loader with a no-argument constructor, so no dependencies are passed
   * here. FeedComponent declares a separate inject overload for this type.
   */
  @Override
  public NetworkFeedDataLoader get() {  
    return Preconditions.checkNotNull(
        module.provideNetworkFeedDataLoader(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoaderModule_ProvideNetworkFeedDataLoaderFactory create(LoaderModule module) {
    return new LoaderModule_ProvideNetworkFeedDataLoaderFactory(module);
  }
}
