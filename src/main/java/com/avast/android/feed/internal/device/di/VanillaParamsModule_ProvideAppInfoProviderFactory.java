/*
 * Factory for the AppInfoProvider binding. Each get asks the inner provider for a
 * DefaultAppInfoProvider, hands it to VanillaParamsModule.provideAppInfoProvider and returns it
 * typed as the interface.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.appinfo.AppInfoProvider;
import com.avast.android.feed.internal.device.appinfo.DefaultAppInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvideAppInfoProviderFactory implements Factory<AppInfoProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultAppInfoProvider> providerProvider;

  public VanillaParamsModule_ProvideAppInfoProviderFactory(VanillaParamsModule module, Provider<DefaultAppInfoProvider> providerProvider) {
    this.module = module;
    this.providerProvider = providerProvider;
  }

  @Override
  public AppInfoProvider get() {
    // A null from the module throws NullPointerException with this message. Since the module
    // returns its argument, that happens only when the inner provider yields null.
    return Preconditions.checkNotNull(module.provideAppInfoProvider(providerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static VanillaParamsModule_ProvideAppInfoProviderFactory create(VanillaParamsModule module, Provider<DefaultAppInfoProvider> providerProvider) {
    return new VanillaParamsModule_ProvideAppInfoProviderFactory(module, providerProvider);
  }
}
