/*
 * Builds an Identity from the current BurgerConfig through AnalyticsModule.getIdentity, fetching
 * the config again on each get. getIdentity throws IllegalArgumentException when the GUID or
 * profile ID is missing, and that exception passes straight through. A null result becomes a
 * NullPointerException.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.analytics.sender.proto.Identity;
import com.avast.android.burger.BurgerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_GetIdentityFactory implements Factory<Identity> {
  private AnalyticsModule module;

  private Provider<BurgerConfig> burgerConfigProvider;

  public AnalyticsModule_GetIdentityFactory(AnalyticsModule module, Provider<BurgerConfig> burgerConfigProvider) {
    this.module = module;
    this.burgerConfigProvider = burgerConfigProvider;
  }

  @Override
  public Identity get() {  
    return Preconditions.checkNotNull(
        module.getIdentity(burgerConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Follows the same path with a module and config passed in directly.
   */
  public static Identity proxyGetIdentity(AnalyticsModule instance, BurgerConfig burgerConfig) {  
    return Preconditions.checkNotNull(
        instance.getIdentity(burgerConfig), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
