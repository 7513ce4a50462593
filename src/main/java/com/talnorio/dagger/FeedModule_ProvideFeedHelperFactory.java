/*
 * Supplies a FeedHelper by resolving four dependencies from their providers and passing them to
 * FeedModule.provideFeedHelper. Each get() resolves the dependencies again and calls the module
 * again, so one shared helper exists only because the component wraps this factory in DoubleCheck.
 * A null result is rejected with a NullPointerException that carries the message below.
 */
package com.talnorio.dagger;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.talnorio.managers.FeedHelper;
import com.talnorio.tracking.AppTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class FeedModule_ProvideFeedHelperFactory implements Factory<FeedHelper> {
  private final FeedModule module;
  private final Provider<BurgerInterface> burgerProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<VaarClient> vaarClientProvider;
  private final Provider<AppTracker> appTrackerProvider;

  public FeedModule_ProvideFeedHelperFactory(
      FeedModule module,
      Provider<BurgerInterface> burgerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<VaarClient> vaarClientProvider,
      Provider<AppTracker> appTrackerProvider) {
    this.module = module;
    this.burgerProvider = burgerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.vaarClientProvider = vaarClientProvider;
    this.appTrackerProvider = appTrackerProvider;
  }

  @Override
  public FeedHelper get() {
    // Providers are resolved left to right: burger, HTTP client, VaarClient, tracker. In the
    // component's wiring, resolving the VaarClient can first initialize Ffl2 through its own
    // provider.
    return Preconditions.checkNotNull(
        module.provideFeedHelper(
            burgerProvider.get(),
            okHttpClientProvider.get(),
            vaarClientProvider.get(),
            appTrackerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static FeedModule_ProvideFeedHelperFactory create(
      FeedModule module,
      Provider<BurgerInterface> burgerProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<VaarClient> vaarClientProvider,
      Provider<AppTracker> appTrackerProvider) {
    return new FeedModule_ProvideFeedHelperFactory(
        module, burgerProvider, okHttpClientProvider, vaarClientProvider, appTrackerProvider);
  }

  /**
   * Same module call and null check for callers that already hold the four values; none of this
   * factory's providers are used.
   */
  public static FeedHelper proxyProvideFeedHelper(
      FeedModule instance,
      BurgerInterface burger,
      OkHttpClient okHttpClient,
      VaarClient retrofitClient,
      AppTracker appTracker) {
    return Preconditions.checkNotNull(
        instance.provideFeedHelper(burger, okHttpClient, retrofitClient, appTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
