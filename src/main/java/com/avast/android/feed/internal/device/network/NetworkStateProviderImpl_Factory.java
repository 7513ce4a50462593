/*
 * Builds a new NetworkStateProviderImpl on each get call from the Context its provider supplies at
 * that moment, and create is a static shortcut for the constructor.
 */
package com.avast.android.feed.internal.device.network;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkStateProviderImpl_Factory implements Factory<NetworkStateProviderImpl> {
  private final Provider<Context> contextProvider;

  public NetworkStateProviderImpl_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override 
  public NetworkStateProviderImpl get() {  
    // No instance is kept, so repeated calls return distinct objects.
    return new NetworkStateProviderImpl(contextProvider.get());
  }

  public static NetworkStateProviderImpl_Factory create(Provider<Context> contextProvider) {  
    return new NetworkStateProviderImpl_Factory(contextProvider);
  }
}
