/*
 * Supplies ApplicationActivityInterceptor instances for dependency injection. Each get() takes an
 * EventBus from the held provider and passes it to a new interceptor, and create() is a static
 * shortcut that wraps a provider.
 */
package com.avast.android.feed;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class ApplicationActivityInterceptor_Factory implements Factory<ApplicationActivityInterceptor> {
  private final Provider<EventBus> busProvider;

  public ApplicationActivityInterceptor_Factory(Provider<EventBus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ApplicationActivityInterceptor get() {
    return new ApplicationActivityInterceptor(busProvider.get());
  }

  public static ApplicationActivityInterceptor_Factory create(Provider<EventBus> busProvider) {
    return new ApplicationActivityInterceptor_Factory(busProvider);
  }
}
