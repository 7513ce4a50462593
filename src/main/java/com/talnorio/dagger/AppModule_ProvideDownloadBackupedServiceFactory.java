/*
 * Dagger factory for AppModule.provideDownloadBackupedService. On each get it fetches a Context
 * from its provider and passes it to the module, which builds a new service every time. A null
 * result is rejected.
 */
package com.talnorio.dagger;

import android.content.Context;

import com.talnorio.services.DownloadBackupedService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideDownloadBackupedServiceFactory implements Factory<DownloadBackupedService> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideDownloadBackupedServiceFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadBackupedService get() {
    // Within this graph the Context comes from AppModule.provideContext, which is the ProjectApp
    // instance.
    DownloadBackupedService result = module.provideDownloadBackupedService(contextProvider.get());
    if (result == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return result;
  }

  public static AppModule_ProvideDownloadBackupedServiceFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideDownloadBackupedServiceFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideDownloadBackupedService(Context)}. */
  public static DownloadBackupedService proxyProvideDownloadBackupedService(
      AppModule instance, Context context) {
    // Variant for callers that already have the Context; the same null rule applies.
    return Preconditions.checkNotNull(instance.provideDownloadBackupedService(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
