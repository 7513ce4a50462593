/*
 * Factory for the ABTestProvider binding. get takes a DefaultABTestProvider from the inner
 * provider, passes it through VanillaParamsModule.provideABTestProvider and returns the result
 * typed as the interface. create builds a factory around a given module and inner provider.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.abtest.ABTestProvider;
import com.avast.android.feed.internal.device.abtest.DefaultABTestProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideABTestProviderFactory implements Factory<ABTestProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultABTestProvider> providerProvider;

  public VanillaParamsModule_ProvideABTestProviderFactory(VanillaParamsModule module, Provider<DefaultABTestProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public ABTestProvider get() {
    // The module returns its argument, so this null check fires only when the inner provider
    // yields null. Nothing is cached; DaggerParamsComponent adds DoubleCheck.
    return Preconditions.checkNotNull(module.provideABTestProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideABTestProviderFactory create(VanillaParamsModule module, Provider<DefaultABTestProvider> providerProvider) {
    return new VanillaParamsModule_ProvideABTestProviderFactory(module, providerProvider);
  }
}
