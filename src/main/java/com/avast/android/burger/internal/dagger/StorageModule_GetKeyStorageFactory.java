/*
 * Dagger factory that builds the KeyStorage: each get() passes the provided Context to
 * StorageModule.getKeyStorage and throws NullPointerException if the module returns null.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.ffl.v1.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_GetKeyStorageFactory implements Factory<KeyStorage> {
  private final StorageModule module;
  private final Provider<Context> contextProvider;

  public StorageModule_GetKeyStorageFactory(StorageModule module,
      Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStorage get() {  
    // The Context provider is asked again on every call; nothing is cached by this factory.
    return Preconditions.checkNotNull(
        module.getKeyStorage(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<KeyStorage> create(StorageModule module,
      Provider<Context> contextProvider) {  
    return new StorageModule_GetKeyStorageFactory(module, contextProvider);
  }
}
