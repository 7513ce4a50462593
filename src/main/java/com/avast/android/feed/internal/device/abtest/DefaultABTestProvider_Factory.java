/*
 * Dagger factory that returns a new DefaultABTestProvider on every get call, through one shared
 * factory instance.
 */
package com.avast.android.feed.internal.device.abtest;

import dagger.internal.Factory;

public final class DefaultABTestProvider_Factory implements Factory<DefaultABTestProvider> {
  private static final DefaultABTestProvider_Factory INSTANCE = new DefaultABTestProvider_Factory();

  @Override
  public DefaultABTestProvider get() {  
    return new DefaultABTestProvider();
  }

  /**
   * Always returns the same static factory, since the factory holds no state.
   */
  public static DefaultABTestProvider_Factory create() {
    return INSTANCE;
  }
}
