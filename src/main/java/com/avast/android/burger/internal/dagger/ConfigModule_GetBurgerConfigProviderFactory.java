/*
 * Builds a BurgerConfigProvider by calling ConfigModule.getBurgerConfigProvider, which wraps the
 * module's BurgerConfig in a new DefaultBurgerConfigProvider on every get; the component wraps
 * this factory in DoubleCheck so only one provider exists per component.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.internal.config.BurgerConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigModule_GetBurgerConfigProviderFactory implements Factory<BurgerConfigProvider> {
  private final ConfigModule module;

  public ConfigModule_GetBurgerConfigProviderFactory(ConfigModule module) {
    this.module = module;
  }

  @Override
  public BurgerConfigProvider get() {
    return Preconditions.checkNotNull(
        module.getBurgerConfigProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigModule_GetBurgerConfigProviderFactory create(ConfigModule module) {
    return new ConfigModule_GetBurgerConfigProviderFactory(module);
  }
}
