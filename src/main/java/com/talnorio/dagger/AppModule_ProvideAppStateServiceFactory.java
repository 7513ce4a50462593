/*
 * Dagger factory for AppModule.provideAppStateService. get performs no caching: each call makes
 * the module create a new AppStateService, and a null result throws NullPointerException because
 * the method is not @Nullable.
 */
package com.talnorio.dagger;

import com.talnorio.services.AppStateService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAppStateServiceFactory implements Factory<AppStateService> {
  private final AppModule module;

  public AppModule_ProvideAppStateServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppStateService get() {
    AppStateService result = module.provideAppStateService();
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static AppModule_ProvideAppStateServiceFactory create(AppModule module) {
    return new AppModule_ProvideAppStateServiceFactory(module);
  }

  /** Proxies {@link AppModule#provideAppStateService()}. */
  public static AppStateService proxyProvideAppStateService(AppModule instance) {
    // Same null check through Preconditions.checkNotNull, for callers that hold an AppModule
    // directly instead of a factory.
    return Preconditions.checkNotNull(instance.provideAppStateService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
