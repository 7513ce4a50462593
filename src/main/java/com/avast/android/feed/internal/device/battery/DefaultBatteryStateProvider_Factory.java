/*
 * Factory that builds a new DefaultBatteryStateProvider on every get. The Context is taken from
 * the provider at that moment. Nothing is cached here, so reuse depends on the DoubleCheck wrapper
 * in the params component.
 */
package com.avast.android.feed.internal.device.battery;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultBatteryStateProvider_Factory implements Factory<DefaultBatteryStateProvider> {
  private final Provider<Context> contextProvider;

  public DefaultBatteryStateProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultBatteryStateProvider get() {
    return new DefaultBatteryStateProvider(contextProvider.get());
  }

  public static DefaultBatteryStateProvider_Factory create(Provider<Context> contextProvider) {
    return new DefaultBatteryStateProvider_Factory(contextProvider);
  }
}
