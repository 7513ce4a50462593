/*
 * Dagger factory that obtains a ListenerObserver from ApplicationModule.provideFeedListenerManager
 * on each get call.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.ListenerObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideFeedListenerManagerFactory implements Factory<ListenerObserver> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideFeedListenerManagerFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override public ListenerObserver get() {
    // Each call produces a new DefaultListenerObserver, so listeners added to one instance are not
    // visible in another.
    return Preconditions.checkNotNull(
        module.provideFeedListenerManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ApplicationModule_ProvideFeedListenerManagerFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideFeedListenerManagerFactory(module);
  }
}
