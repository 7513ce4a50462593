/*
 * Creates the Retrofit ServerInterface by fetching an OkHttpClient and a BackendProvider and
 * passing them to BackendModule.getServerInterface. Every get fetches both again and builds a
 * fresh Retrofit instance, so whether callers share one interface depends on how this factory is
 * wrapped.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.internal.server.BackendProvider;
import com.avast.android.burger.internal.server.ServerInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BackendModule_GetServerInterfaceFactory implements Factory<ServerInterface> {
  private final BackendModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<BackendProvider> backendProvider;

  public BackendModule_GetServerInterfaceFactory(BackendModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<BackendProvider> backendProvider) {  
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.backendProvider = backendProvider;
  }

  @Override
  public ServerInterface get() {  
    // Fetches the client before the backend, matching the module method's parameter order. A null
    // result from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(
        module.getServerInterface(okHttpClientProvider.get(), backendProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BackendModule_GetServerInterfaceFactory create(BackendModule module, Provider<OkHttpClient> okHttpClientProvider, Provider<BackendProvider> backendProvider) {  
    return new BackendModule_GetServerInterfaceFactory(module, okHttpClientProvider, backendProvider);
  }
}
