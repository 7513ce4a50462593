/*
 * Factory for the NetworkStateProvider binding. get asks the inner provider for a
 * NetworkStateProviderImpl, passes it through VanillaParamsModule.provideNetworkStateProvider and
 * returns the result typed as the interface.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.network.NetworkStateProvider;
import com.avast.android.feed.internal.device.network.NetworkStateProviderImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideNetworkStateProviderFactory implements Factory<NetworkStateProvider> {
  private final VanillaParamsModule module;

  private final Provider<NetworkStateProviderImpl> providerProvider;

  public VanillaParamsModule_ProvideNetworkStateProviderFactory(VanillaParamsModule module, Provider<NetworkStateProviderImpl> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public NetworkStateProvider get() {
    // A null result throws NullPointerException with this message. No object is cached here; a new
    // one comes from the inner provider on every call unless DaggerParamsComponent's DoubleCheck
    // reuses it.
    return Preconditions.checkNotNull(module.provideNetworkStateProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideNetworkStateProviderFactory create(VanillaParamsModule module, Provider<NetworkStateProviderImpl> providerProvider) {
    return new VanillaParamsModule_ProvideNetworkStateProviderFactory(module, providerProvider);
  }
}
