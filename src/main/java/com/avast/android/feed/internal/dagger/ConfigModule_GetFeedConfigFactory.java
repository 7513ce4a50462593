/*
 * Dagger factory that returns the FeedConfig stored in ConfigModule.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_GetFeedConfigFactory implements Factory<FeedConfig> {
  private final ConfigModule module;

  public ConfigModule_GetFeedConfigFactory(ConfigModule module) {
    this.module = module;
  }

  @Override public FeedConfig get() {
    // The same FeedConfig object is returned on each call. A null config passed to ConfigModule
    // makes this throw NullPointerException.
    return Preconditions.checkNotNull(
        module.getFeedConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigModule_GetFeedConfigFactory create(ConfigModule module) {
    return new ConfigModule_GetFeedConfigFactory(module);
  }
}
