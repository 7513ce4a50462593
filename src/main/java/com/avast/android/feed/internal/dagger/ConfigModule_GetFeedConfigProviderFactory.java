/*
 * Dagger factory that returns the FeedConfigProvider held by ConfigModule.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.config.FeedConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_GetFeedConfigProviderFactory implements Factory<FeedConfigProvider> {
  private final ConfigModule module;

  public ConfigModule_GetFeedConfigProviderFactory(ConfigModule module) {
    this.module = module;
  }

  @Override public FeedConfigProvider get() {
    // Always returns the one provider ConfigModule built in its constructor, so updateConfig calls
    // affect every consumer that injected it.
    return Preconditions.checkNotNull(
        module.getFeedConfigProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigModule_GetFeedConfigProviderFactory create(ConfigModule module) {
    return new ConfigModule_GetFeedConfigProviderFactory(module);
  }
}
