/*
 * Produces the list of common custom params by reading the current BurgerConfig from its provider
 * and passing it to AnalyticsModule.getCommonCustomParams. A null result is turned into a
 * NullPointerException with a fixed message.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.analytics.sender.proto.CustomParam;
import com.avast.android.burger.BurgerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class AnalyticsModule_GetCommonCustomParamsFactory implements Factory<List<CustomParam>> {
  private AnalyticsModule module;

  private Provider<BurgerConfig> burgerConfigProvider;

  public AnalyticsModule_GetCommonCustomParamsFactory(AnalyticsModule module, Provider<BurgerConfig> burgerConfigProvider) {
    this.module = module;
    this.burgerConfigProvider = burgerConfigProvider;
  }

  @Override
  public List<CustomParam> get() {  
    return Preconditions.checkNotNull(
        module.getCommonCustomParams(burgerConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Applies the same call and check to a module and config the caller supplies, without going
   * through any provider.
   */
  public static List<CustomParam> proxyGetCommonCustomParams(AnalyticsModule instance, BurgerConfig burgerConfig) {  
    return Preconditions.checkNotNull(
        instance.getCommonCustomParams(burgerConfig), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
