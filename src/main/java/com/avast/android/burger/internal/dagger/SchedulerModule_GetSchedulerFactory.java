/*
 * Adapts SchedulerModule.getScheduler to a Provider: each get pulls a Context and a
 * BurgerConfigProvider from the two providers given at creation and passes them in, caching
 * nothing itself. In the component those inputs are the unwrapped context factory and the memoized
 * config provider, and this factory is wrapped in DoubleCheck.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.scheduling.Scheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SchedulerModule_GetSchedulerFactory implements Factory<Scheduler> {
  private final SchedulerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<BurgerConfigProvider> configProvider;

  public SchedulerModule_GetSchedulerFactory(
      SchedulerModule module,
      Provider<Context> contextProvider,
      Provider<BurgerConfigProvider> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Scheduler get() {
    // A null scheduler throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.getScheduler(contextProvider.get(), configProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SchedulerModule_GetSchedulerFactory create(
      SchedulerModule module,
      Provider<Context> contextProvider,
      Provider<BurgerConfigProvider> configProvider) {
    return new SchedulerModule_GetSchedulerFactory(module, contextProvider, configProvider);
  }
}
