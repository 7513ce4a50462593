/*
 * Returns the OkHttpClient held in the current BurgerConfig through BackendModule.getClient. A
 * config with no client makes get throw NullPointerException with a fixed message instead of
 * passing null on.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.BurgerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_GetClientFactory implements Factory<OkHttpClient> {
  private final BackendModule module;

  private final Provider<BurgerConfig> configProvider;

  public BackendModule_GetClientFactory(BackendModule module, Provider<BurgerConfig> configProvider) {  
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public OkHttpClient get() {  
    return Preconditions.checkNotNull(
        module.getClient(configProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only stores its arguments; the config is read later, on each get.
   */
  public static BackendModule_GetClientFactory create(BackendModule module, Provider<BurgerConfig> configProvider) {  
    return new BackendModule_GetClientFactory(module, configProvider);
  }
}
