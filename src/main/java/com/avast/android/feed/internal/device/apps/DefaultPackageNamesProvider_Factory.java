/*
 * Dagger factory that builds a DefaultPackageNamesProvider from an injected PackageManager and
 * Context. Each get call pulls both from their providers and constructs a new instance. Because
 * the constructor registers a broadcast receiver, every call also adds one more receiver
 * registration with the Context.
 */
package com.avast.android.feed.internal.device.apps;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultPackageNamesProvider_Factory implements Factory<DefaultPackageNamesProvider> {
  private final Provider<PackageManager> packageManagerProvider;
  private final Provider<Context> contextProvider;

  public DefaultPackageNamesProvider_Factory(Provider<PackageManager> packageManagerProvider, Provider<Context> contextProvider) {  
    this.packageManagerProvider = packageManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultPackageNamesProvider get() {  
    return new DefaultPackageNamesProvider(packageManagerProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory; unlike a stateless factory,
   * it does not share a single instance.
   */
  public static DefaultPackageNamesProvider_Factory create(Provider<PackageManager> packageManagerProvider, Provider<Context> contextProvider) {  
    return new DefaultPackageNamesProvider_Factory(packageManagerProvider, contextProvider);
  }
}
