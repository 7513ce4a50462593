/*
 * Dagger factory that builds a DefaultAppInfoProvider from the injected Context. Each get call
 * asks the Context provider again and creates a new instance, which reads the package info again.
 */
package com.avast.android.feed.internal.device.appinfo;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAppInfoProvider_Factory implements Factory<DefaultAppInfoProvider> {
  private final Provider<Context> contextProvider;

  public DefaultAppInfoProvider_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultAppInfoProvider get() {  
    return new DefaultAppInfoProvider(contextProvider.get());
  }

  public static DefaultAppInfoProvider_Factory create(Provider<Context> contextProvider) {  
    return new DefaultAppInfoProvider_Factory(contextProvider);
  }
}
