/*
 * Builds an Ffl2 on each get by pulling an Application and an OkHttpClient from their providers
 * and passing both to FflModule.provideFfl2. A null result is rejected with a
 * NullPointerException. The static proxy takes the two values directly, for callers that already
 * hold them.
 */
package com.talnorio.dagger;

import android.app.Application;

import com.avast.android.ffl2.Ffl2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FflModule_ProvideFfl2Factory implements Factory<Ffl2> {
  private final FflModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public FflModule_ProvideFfl2Factory(
      FflModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Ffl2 get() {
    // Both providers are asked on every call, the application first and then the client, before
    // provideFfl2 runs. Any sharing of the client between calls therefore depends on what the
    // client provider returns.
    return Preconditions.checkNotNull(
        module.provideFfl2(applicationProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FflModule_ProvideFfl2Factory create(
      FflModule module,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new FflModule_ProvideFfl2Factory(module, applicationProvider, okHttpClientProvider);
  }

  /** Proxies {@link FflModule#provideFfl2(Application, OkHttpClient)}. */
  public static Ffl2 proxyProvideFfl2(
      FflModule instance, Application application, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideFfl2(application, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
