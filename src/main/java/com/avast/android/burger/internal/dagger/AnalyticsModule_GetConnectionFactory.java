/*
 * Builds a Connection from the current BurgerConfig through AnalyticsModule.getConnection, asking
 * the config provider again on each get call. A null result becomes a NullPointerException through
 * Preconditions.checkNotNull.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.analytics.sender.proto.Connection;
import com.avast.android.burger.BurgerConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_GetConnectionFactory implements Factory<Connection> {
  private AnalyticsModule module;

  private Provider<BurgerConfig> burgerConfigProvider;

  public AnalyticsModule_GetConnectionFactory(AnalyticsModule module, Provider<BurgerConfig> burgerConfigProvider) {
    this.module = module;
    this.burgerConfigProvider = burgerConfigProvider;
  }

  @Override
  public Connection get() {  
    return Preconditions.checkNotNull(
        module.getConnection(burgerConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Runs the same build and check with a module and config given directly, without going through a
   * provider.
   */
  public static Connection proxyGetConnection(AnalyticsModule instance, BurgerConfig burgerConfig) {  
    return Preconditions.checkNotNull(
        instance.getConnection(burgerConfig), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
