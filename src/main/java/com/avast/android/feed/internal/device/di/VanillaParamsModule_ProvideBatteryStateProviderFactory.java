/*
 * Factory for the BatteryStateProvider binding. get obtains a DefaultBatteryStateProvider from the
 * inner provider, passes it to VanillaParamsModule.provideBatteryStateProvider and returns the
 * object typed as the interface.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.battery.BatteryStateProvider;
import com.avast.android.feed.internal.device.battery.DefaultBatteryStateProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideBatteryStateProviderFactory implements Factory<BatteryStateProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultBatteryStateProvider> providerProvider;

  public VanillaParamsModule_ProvideBatteryStateProviderFactory(VanillaParamsModule module, Provider<DefaultBatteryStateProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public BatteryStateProvider get() {
    // Each get yields whatever the inner provider returns, so two calls give two battery providers
    // unless the factory is wrapped in DoubleCheck, as DaggerParamsComponent does. A null result
    // throws NullPointerException.
    return Preconditions.checkNotNull(module.provideBatteryStateProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideBatteryStateProviderFactory create(VanillaParamsModule module, Provider<DefaultBatteryStateProvider> providerProvider) {
    return new VanillaParamsModule_ProvideBatteryStateProviderFactory(module, providerProvider);
  }
}
