/*
 * Supplies a BurgerInterface by taking a config provider, the Application and an OkHttpClient from
 * their providers and passing them to BurgerModule.provideBurger. get() resolves all three
 * dependencies on every call, so any caching is left to whoever wraps this factory; the component
 * wraps it in DoubleCheck. A null result from the module becomes a NullPointerException instead of
 * being returned.
 */
package com.talnorio.dagger;

import android.app.Application;

import com.avast.android.burger.BurgerInterface;
import com.talnorio.tracking.burger.ProjectBurgerConfigProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class BurgerModule_ProvideBurgerFactory implements Factory<BurgerInterface> {
  private final BurgerModule module;
  private final Provider<ProjectBurgerConfigProvider> dynamicConfigProvider;
  private final Provider<Application> applicationProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;

  public BurgerModule_ProvideBurgerFactory(
      BurgerModule module,
      Provider<ProjectBurgerConfigProvider> dynamicConfigProvider,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.dynamicConfigProvider = dynamicConfigProvider;
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public BurgerInterface get() {
    // Dependencies are fetched in argument order on each call, so a caller that wants one shared
    // Burger must cache the result itself; if provideBurger returns null, checkNotNull throws with
    // this message.
    return Preconditions.checkNotNull(
        module.provideBurger(
            dynamicConfigProvider.get(), applicationProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BurgerModule_ProvideBurgerFactory create(
      BurgerModule module,
      Provider<ProjectBurgerConfigProvider> dynamicConfigProvider,
      Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new BurgerModule_ProvideBurgerFactory(
        module, dynamicConfigProvider, applicationProvider, okHttpClientProvider);
  }

  /**
   * Same module call and null check as get(), for callers that already hold the three values and
   * need no providers.
   */
  public static BurgerInterface proxyProvideBurger(
      BurgerModule instance,
      ProjectBurgerConfigProvider dynamicConfigProvider,
      Application application,
      OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        instance.provideBurger(dynamicConfigProvider, application, okHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
