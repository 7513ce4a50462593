/*
 * Factory for the AvastAppsProvider binding. get draws a DefaultAvastAppsProvider from the inner
 * provider and routes it through VanillaParamsModule.provideAvastAppsProvider, which returns it
 * unchanged under the interface type.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.apps.DefaultAvastAppsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideAvastAppsProviderFactory implements Factory<AvastAppsProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultAvastAppsProvider> providerProvider;

  public VanillaParamsModule_ProvideAvastAppsProviderFactory(VanillaParamsModule module, Provider<DefaultAvastAppsProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AvastAppsProvider get() {
    // No instance is kept here. Every get builds through the inner provider unless a caller such
    // as DoubleCheck caches the result. A null result throws NullPointerException.
    return Preconditions.checkNotNull(module.provideAvastAppsProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideAvastAppsProviderFactory create(VanillaParamsModule module, Provider<DefaultAvastAppsProvider> providerProvider) {
    return new VanillaParamsModule_ProvideAvastAppsProviderFactory(module, providerProvider);
  }
}
