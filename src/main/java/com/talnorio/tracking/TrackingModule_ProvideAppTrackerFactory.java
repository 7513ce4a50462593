/*
 * Dagger Factory that produces an AppTracker by calling TrackingModule.provideAppTracker with
 * clients taken from the two providers. Each get() fetches both clients again and calls the module
 * again, which builds a new Tracker and AppTracker every time. A null result raises a
 * NullPointerException with the given message. The static create method builds a factory, and the
 * proxy method calls the module with clients already in hand under the same null check.
 */
package com.talnorio.tracking;

import com.avast.android.tracking.clients.GoogleAnalyticsClient;
import com.avast.android.tracking.clients.TrackingLoggingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideAppTrackerFactory implements Factory<AppTracker> {
  private final TrackingModule module;

  private final Provider<TrackingLoggingClient> trackingLoggingClientProvider;

  private final Provider<GoogleAnalyticsClient> googleAnalyticsClientProvider;

  public TrackingModule_ProvideAppTrackerFactory(
      TrackingModule module,
      Provider<TrackingLoggingClient> trackingLoggingClientProvider,
      Provider<GoogleAnalyticsClient> googleAnalyticsClientProvider) {
    this.module = module;
    this.trackingLoggingClientProvider = trackingLoggingClientProvider;
    this.googleAnalyticsClientProvider = googleAnalyticsClientProvider;
  }

  @Override
  public AppTracker get() {
    return Preconditions.checkNotNull(
        module.provideAppTracker(
            trackingLoggingClientProvider.get(), googleAnalyticsClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TrackingModule_ProvideAppTrackerFactory create(
      TrackingModule module,
      Provider<TrackingLoggingClient> trackingLoggingClientProvider,
      Provider<GoogleAnalyticsClient> googleAnalyticsClientProvider) {
    return new TrackingModule_ProvideAppTrackerFactory(module, trackingLoggingClientProvider, googleAnalyticsClientProvider);
  }

  /** Proxies {@link TrackingModule#provideAppTracker(TrackingLoggingClient, GoogleAnalyticsClient)}. */
  public static AppTracker proxyProvideAppTracker(
      TrackingModule instance,
      TrackingLoggingClient trackingLoggingClient,
      GoogleAnalyticsClient googleAnalyticsClient) {
    return Preconditions.checkNotNull(
        instance.provideAppTracker(trackingLoggingClient, googleAnalyticsClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
