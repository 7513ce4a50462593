/*
 * Builds a Product by passing the context and the current BurgerConfig to
 * AnalyticsModule.getProduct. That method throws IllegalArgumentException when the product version
 * is unset, and a null result becomes a NullPointerException.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.analytics.sender.proto.Product;
import com.avast.android.burger.BurgerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_GetProductFactory implements Factory<Product> {
  private AnalyticsModule module;

  private Provider<Context> contextProvider;

  private Provider<BurgerConfig> burgerConfigProvider;

  public AnalyticsModule_GetProductFactory(AnalyticsModule module, Provider<Context> contextProvider, Provider<BurgerConfig> burgerConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.burgerConfigProvider = burgerConfigProvider;
  }

  @Override
  public Product get() {  
    // Fetches the context before the config, matching the argument order, and asks both providers
    // again on every get.
    return Preconditions.checkNotNull(
        module.getProduct(contextProvider.get(), burgerConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Makes the same call without providers, for a caller that already holds the module, context and
   * config.
   */
  public static Product proxyGetProduct(AnalyticsModule instance, Context context, BurgerConfig burgerConfig) {  
    return Preconditions.checkNotNull(
        instance.getProduct(context, burgerConfig), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
