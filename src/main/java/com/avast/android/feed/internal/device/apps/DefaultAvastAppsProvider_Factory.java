/*
 * Dagger factory creating a DefaultAvastAppsProvider from the injected Context. Each get call
 * builds a new provider with its own empty cache, so cached app lists are not shared between
 * instances it returns.
 */
package com.avast.android.feed.internal.device.apps;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultAvastAppsProvider_Factory implements Factory<DefaultAvastAppsProvider> {
  private final Provider<Context> contextProvider;

  public DefaultAvastAppsProvider_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultAvastAppsProvider get() {  
    return new DefaultAvastAppsProvider(contextProvider.get());
  }

  public static DefaultAvastAppsProvider_Factory create(Provider<Context> contextProvider) {  
    return new DefaultAvastAppsProvider_Factory(contextProvider);
  }
}
