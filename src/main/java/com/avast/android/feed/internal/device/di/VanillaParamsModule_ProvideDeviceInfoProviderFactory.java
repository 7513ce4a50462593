/*
 * Factory for the DeviceInfoProvider binding. get pulls a DefaultDeviceInfoProvider from the inner
 * provider, runs it through VanillaParamsModule.provideDeviceInfoProvider and returns it as the
 * interface.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.deviceinfo.DeviceInfoProvider;
import com.avast.android.feed.internal.device.deviceinfo.DefaultDeviceInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideDeviceInfoProviderFactory implements Factory<DeviceInfoProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultDeviceInfoProvider> providerProvider;

  public VanillaParamsModule_ProvideDeviceInfoProviderFactory(VanillaParamsModule module, Provider<DefaultDeviceInfoProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public DeviceInfoProvider get() {
    // The module returns its argument, so the null check here only catches a null from the inner
    // provider. Reuse across calls depends on the DoubleCheck wrapper in DaggerParamsComponent.
    return Preconditions.checkNotNull(module.provideDeviceInfoProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideDeviceInfoProviderFactory create(VanillaParamsModule module, Provider<DefaultDeviceInfoProvider> providerProvider) {
    return new VanillaParamsModule_ProvideDeviceInfoProviderFactory(module, providerProvider);
  }
}
