/*
 * Provides the PersistedRecordsManager: each get takes the BurgerConfigProvider from its provider
 * and passes it to StorageModule, which wraps it in a new DefaultPersistedRecordsManager. The
 * component wraps this factory in DoubleCheck, so one manager is built on the first get, sharing
 * the memoized config provider.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_GetPersistedRecordsManagerFactory implements Factory<PersistedRecordsManager> {
  private final StorageModule module;

  private final Provider<BurgerConfigProvider> configProvider;

  public StorageModule_GetPersistedRecordsManagerFactory(
      StorageModule module, Provider<BurgerConfigProvider> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public PersistedRecordsManager get() {
    return Preconditions.checkNotNull(
        module.getPersistedRecordsManager(configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageModule_GetPersistedRecordsManagerFactory create(
      StorageModule module, Provider<BurgerConfigProvider> configProvider) {
    return new StorageModule_GetPersistedRecordsManagerFactory(module, configProvider);
  }
}
