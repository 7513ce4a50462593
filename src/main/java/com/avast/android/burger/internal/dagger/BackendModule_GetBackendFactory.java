/*
 * Creates a DefaultBackendProvider through BackendModule.getBackend from the config its provider
 * returns, asking the provider again on every get. A null result turns into a
 * NullPointerException.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.server.BackendProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BackendModule_GetBackendFactory implements Factory<BackendProvider> {
  private final BackendModule module;

  private final Provider<BurgerConfig> configProvider;

  public BackendModule_GetBackendFactory(BackendModule module, Provider<BurgerConfig> configProvider) {  
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public BackendProvider get() {  
    return Preconditions.checkNotNull(
        module.getBackend(configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps the module and the config provider; nothing is built until get runs.
   */
  public static BackendModule_GetBackendFactory create(BackendModule module, Provider<BurgerConfig> configProvider) {  
    return new BackendModule_GetBackendFactory(module, configProvider);
  }
}
