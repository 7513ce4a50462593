/*
 * Factory for DefaultDeviceInfoProvider. It needs no inputs, so create always returns one shared
 * factory, yet each get still builds a fresh provider object.
 */
package com.avast.android.feed.internal.device.deviceinfo;

import dagger.internal.Factory;

public final class DefaultDeviceInfoProvider_Factory implements Factory<DefaultDeviceInfoProvider> {
  private static final DefaultDeviceInfoProvider_Factory INSTANCE = new DefaultDeviceInfoProvider_Factory();

  @Override
  public DefaultDeviceInfoProvider get() {
    return new DefaultDeviceInfoProvider();
  }

  public static DefaultDeviceInfoProvider_Factory create() {
    return INSTANCE;
  }
}
