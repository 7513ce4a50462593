/*
 * Supplies a PackageNamesProvider by fetching a DefaultPackageNamesProvider from its provider on
 * each get call, passing it to the module's providePackageNamesProvider method and returning the
 * result. If that method returns null, get throws with the message about non-@Nullable @Provides
 * methods instead of returning it.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.device.apps.DefaultPackageNamesProvider;
import com.avast.android.feed.internal.device.apps.PackageNamesProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaParamsModule_ProvidePackageNamesProviderFactory implements Factory<PackageNamesProvider> {
  private final VanillaParamsModule module;

  private final Provider<DefaultPackageNamesProvider> packageNamesProvider;

  public VanillaParamsModule_ProvidePackageNamesProviderFactory(VanillaParamsModule module, Provider<DefaultPackageNamesProvider> packageNamesProvider) {  
    this.module = module;
    this.packageNamesProvider = packageNamesProvider;
  }

  @Override 
  public PackageNamesProvider get() {  
    // Nothing is cached here, so each call asks packageNamesProvider again and calls the module
    // method again.
    return Preconditions.checkNotNull(module.providePackageNamesProvider(packageNamesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut for the constructor that builds a new factory on every call.
   */
  public static VanillaParamsModule_ProvidePackageNamesProviderFactory create(VanillaParamsModule module, Provider<DefaultPackageNamesProvider> packageNamesProvider) {  
    return new VanillaParamsModule_ProvidePackageNamesProviderFactory(module, packageNamesProvider);
  }
}
