/*
 * Dagger factory for AppModule.provideRetrofitClient. Each get fetches an Ffl2 from its provider
 * and builds a VaarClient over that Ffl2's client. A null result raises NullPointerException.
 */
package com.talnorio.dagger;

import com.avast.android.ffl2.Ffl2;
import com.avast.android.vaar.retrofit.client.VaarClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRetrofitClientFactory implements Factory<VaarClient> {
  private final AppModule module;

  private final Provider<Ffl2> ffl2Provider;

  public AppModule_ProvideRetrofitClientFactory(
      AppModule module, Provider<Ffl2> ffl2Provider) {
    this.module = module;
    this.ffl2Provider = ffl2Provider;
  }

  @Override
  public VaarClient get() {
    // ffl2Provider.get() runs before the module call on every invocation.
    VaarClient result = module.provideRetrofitClient(ffl2Provider.get());
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static AppModule_ProvideRetrofitClientFactory create(AppModule module, Provider<Ffl2> ffl2Provider) {
    return new AppModule_ProvideRetrofitClientFactory(module, ffl2Provider);
  }

  /** Proxies {@link AppModule#provideRetrofitClient(Ffl2)}. */
  public static VaarClient proxyProvideRetrofitClient(AppModule instance, Ffl2 ffl2) {
    // Same null check through Preconditions.checkNotNull for callers passing the Ffl2 directly.
    return Preconditions.checkNotNull(instance.provideRetrofitClient(ffl2),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
