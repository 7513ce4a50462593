/*
 * Supplies an InterstitialAdService on each get by pulling the Application from its provider and
 * passing it to FullscreenAdModule.provideInterstitialAdService. A null result is rejected with a
 * NullPointerException. The static proxy does the same with an Application passed in by the
 * caller.
 */
package com.talnorio.dagger;

import android.app.Application;

import com.talnorio.ads.InterstitialAdService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FullscreenAdModule_ProvideInterstitialAdServiceFactory
    implements Factory<InterstitialAdService> {
  private final FullscreenAdModule module;

  private final Provider<Application> applicationProvider;

  public FullscreenAdModule_ProvideInterstitialAdServiceFactory(
      FullscreenAdModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public InterstitialAdService get() {
    // The module method builds a new service on every call. Keeping the single instance that
    // @Singleton promises therefore depends on the component caching this factory's result, not on
    // this class.
    return Preconditions.checkNotNull(
        module.provideInterstitialAdService(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FullscreenAdModule_ProvideInterstitialAdServiceFactory create(
      FullscreenAdModule module, Provider<Application> applicationProvider) {
    return new FullscreenAdModule_ProvideInterstitialAdServiceFactory(module, applicationProvider);
  }

  /** Proxies {@link FullscreenAdModule#provideInterstitialAdService(Application)}. */
  public static InterstitialAdService proxyProvideInterstitialAdService(
      FullscreenAdModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.provideInterstitialAdService(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
