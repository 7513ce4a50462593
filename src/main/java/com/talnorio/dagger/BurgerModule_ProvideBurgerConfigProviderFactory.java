/*
 * Dagger factory for BurgerModule.provideBurgerConfigProvider. get builds a new
 * ProjectBurgerConfigProvider on each call and throws NullPointerException if the module returns
 * null. The static proxy applies the same rule through Preconditions.checkNotNull.
 */
package com.talnorio.dagger;

import com.talnorio.tracking.burger.ProjectBurgerConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BurgerModule_ProvideBurgerConfigProviderFactory implements Factory<ProjectBurgerConfigProvider> {
  private final BurgerModule module;

  public BurgerModule_ProvideBurgerConfigProviderFactory(BurgerModule module) {
    this.module = module;
  }

  @Override
  public ProjectBurgerConfigProvider get() {
    ProjectBurgerConfigProvider result = module.provideBurgerConfigProvider();
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static BurgerModule_ProvideBurgerConfigProviderFactory create(BurgerModule module) {
    return new BurgerModule_ProvideBurgerConfigProviderFactory(module);
  }

  /** Proxies {@link BurgerModule#provideBurgerConfigProvider()}. */
  public static ProjectBurgerConfigProvider proxyProvideBurgerConfigProvider(BurgerModule instance) {
    return Preconditions.checkNotNull(instance.provideBurgerConfigProvider(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
