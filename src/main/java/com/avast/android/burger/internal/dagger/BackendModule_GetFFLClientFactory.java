/*
 * Supplies the retrofit Client used for FFL traffic as a Dagger factory. Each get() call takes one
 * value from each of its four providers (key storage, backend, context, config) and passes them to
 * BackendModule.getFFLClient. A null result is rejected, so consumers never receive a null Client.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.server.BackendProvider;
import com.avast.android.ffl.v1.KeyStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit.client.Client;

public final class BackendModule_GetFFLClientFactory implements Factory<Client> {
  private final BackendModule module;
  private final Provider<KeyStorage> keyStorageProvider;
  private final Provider<BackendProvider> backendProvider;
  private final Provider<Context> contextProvider;
  private final Provider<BurgerConfig> configProvider;

  public BackendModule_GetFFLClientFactory(BackendModule module,
      Provider<KeyStorage> keyStorageProvider, Provider<BackendProvider> backendProvider,
      Provider<Context> contextProvider, Provider<BurgerConfig> configProvider) {  
    // These asserts run only when the JVM has assertions enabled; with them off, a null provider
    // is stored here and fails later, inside get().
    assert module != null;
    this.module = module;
    assert keyStorageProvider != null;
    this.keyStorageProvider = keyStorageProvider;
    assert backendProvider != null;
    this.backendProvider = backendProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public Client get() {  
    // All four providers are resolved again on every call, in argument order, so whether the
    // Client is shared depends on the module and on provider scoping, not on this factory. A null
    // result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.getFFLClient(keyStorageProvider.get(), backendProvider.get(), contextProvider.get(), configProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as the constructor and returns the instance typed as the
   * Factory interface.
   */
  public static Factory<Client> create(BackendModule module,
      Provider<KeyStorage> keyStorageProvider, Provider<BackendProvider> backendProvider,
      Provider<Context> contextProvider, Provider<BurgerConfig> configProvider) {  
    return new BackendModule_GetFFLClientFactory(module, keyStorageProvider, backendProvider, contextProvider, configProvider);
  }
}
