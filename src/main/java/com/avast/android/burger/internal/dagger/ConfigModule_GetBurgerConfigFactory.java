/*
 * Turns a BurgerConfigProvider into the BurgerConfig it holds by calling
 * ConfigModule.getBurgerConfig, which returns service.getConfig(). get pulls the provider from its
 * Provider on each call and caches nothing. The static proxy does the same step for a caller that
 * already holds the provider, as DaggerBurgerComponent.getBurgerConfig does.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.config.BurgerConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigModule_GetBurgerConfigFactory implements Factory<BurgerConfig> {
  private final ConfigModule module;

  private final Provider<BurgerConfigProvider> configProvider;

  public ConfigModule_GetBurgerConfigFactory(
      ConfigModule module, Provider<BurgerConfigProvider> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public BurgerConfig get() {
    return Preconditions.checkNotNull(
        module.getBurgerConfig(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigModule_GetBurgerConfigFactory create(
      ConfigModule module, Provider<BurgerConfigProvider> configProvider) {
    return new ConfigModule_GetBurgerConfigFactory(module, configProvider);
  }

  /** Proxies {@link ConfigModule#getBurgerConfig(BurgerConfigProvider)}. */
  public static BurgerConfig proxyGetBurgerConfig(
      ConfigModule instance, BurgerConfigProvider service) {
    // A null config throws NullPointerException here rather than reaching an injected field.
    return Preconditions.checkNotNull(
        instance.getBurgerConfig(service),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
