/*
 * Hands out the ConfigProvider that was passed into ConfigModule's constructor, so each get
 * returns that same object; if the module was built with null, get throws NullPointerException
 * with the message below.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.config.ConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_GetDynamicConfigFactory implements Factory<ConfigProvider> {
  private final ConfigModule module;

  public ConfigModule_GetDynamicConfigFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public ConfigProvider get() {
    return Preconditions.checkNotNull(
        module.getDynamicConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigModule_GetDynamicConfigFactory create(ConfigModule module) {
    return new ConfigModule_GetDynamicConfigFactory(module);
  }
}
