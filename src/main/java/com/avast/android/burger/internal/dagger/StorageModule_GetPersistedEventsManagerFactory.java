/*
 * Provides the PersistedEventsManager by calling StorageModule.getPersistedEventsManager, which
 * builds a new DefaultPersistedEventsManager on each get; the component's DoubleCheck wrapper
 * makes that happen once, and a null result throws NullPointerException.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.internal.storage.PersistedEventsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_GetPersistedEventsManagerFactory implements Factory<PersistedEventsManager> {
  private final StorageModule module;

  public StorageModule_GetPersistedEventsManagerFactory(StorageModule module) {
    this.module = module;
  }

  @Override
  public PersistedEventsManager get() {
    return Preconditions.checkNotNull(
        module.getPersistedEventsManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageModule_GetPersistedEventsManagerFactory create(StorageModule module) {
    return new StorageModule_GetPersistedEventsManagerFactory(module);
  }
}
