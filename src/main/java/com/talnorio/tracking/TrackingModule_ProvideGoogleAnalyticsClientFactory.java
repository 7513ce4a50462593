/*
 * Dagger Factory for the Google Analytics client. get() takes a Context from its provider and
 * passes it to TrackingModule.provideGoogleAnalyticsClient, so each call builds a new client and,
 * in debug builds, sets dry run again. A null result fails with a NullPointerException carrying
 * the message shown. create builds the factory, and the proxy method takes a Context directly
 * instead of a provider.
 */
package com.talnorio.tracking;

import android.content.Context;

import com.avast.android.tracking.clients.GoogleAnalyticsClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideGoogleAnalyticsClientFactory implements Factory<GoogleAnalyticsClient> {
  private final TrackingModule module;
  private final Provider<Context> contextProvider;

  public TrackingModule_ProvideGoogleAnalyticsClientFactory(
      TrackingModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleAnalyticsClient get() {
    return Preconditions.checkNotNull(
        module.provideGoogleAnalyticsClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TrackingModule_ProvideGoogleAnalyticsClientFactory create(
      TrackingModule module, Provider<Context> contextProvider) {
    return new TrackingModule_ProvideGoogleAnalyticsClientFactory(module, contextProvider);
  }

  /** Proxies {@link TrackingModule#provideGoogleAnalyticsClient(Context)}. */
  public static GoogleAnalyticsClient proxyProvideGoogleAnalyticsClient(
      TrackingModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideGoogleAnalyticsClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
