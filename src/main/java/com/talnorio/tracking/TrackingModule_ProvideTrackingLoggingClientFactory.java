/*
 * Dagger Factory for the logging client. get() calls TrackingModule.provideTrackingLoggingClient,
 * which needs no inputs and builds a new client from a new Alf named "tracking" on each call, and
 * it rejects a null result with a NullPointerException. create wraps a module, and the proxy
 * method calls it directly.
 */
package com.talnorio.tracking;

import com.avast.android.tracking.clients.TrackingLoggingClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrackingModule_ProvideTrackingLoggingClientFactory implements Factory<TrackingLoggingClient> {
  private final TrackingModule module;

  public TrackingModule_ProvideTrackingLoggingClientFactory(TrackingModule module) {
    this.module = module;
  }

  @Override
  public TrackingLoggingClient get() {
    return Preconditions.checkNotNull(
        module.provideTrackingLoggingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TrackingModule_ProvideTrackingLoggingClientFactory create(TrackingModule module) {
    return new TrackingModule_ProvideTrackingLoggingClientFactory(module);
  }

  /**
   * Proxies {@link TrackingModule#provideTrackingLoggingClient()}.
   */
  public static TrackingLoggingClient proxyProvideTrackingLoggingClient(TrackingModule instance) {
    return Preconditions.checkNotNull(
        instance.provideTrackingLoggingClient(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
