/*
 * Dagger factory that returns the ParamsComponentHolder created by
 * ComponentHoldersModule.provideParamsComponentHolder.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComponentHoldersModule_ProvideParamsComponentHolderFactory implements Factory<ParamsComponentHolder> {
  private final ComponentHoldersModule module;

  public ComponentHoldersModule_ProvideParamsComponentHolderFactory(ComponentHoldersModule module) {
    this.module = module;
  }

  @Override public ParamsComponentHolder get() {
    // Each get yields a new DefaultParamsComponentHolder. A null result would throw
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideParamsComponentHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ComponentHoldersModule_ProvideParamsComponentHolderFactory create(ComponentHoldersModule module) {
    return new ComponentHoldersModule_ProvideParamsComponentHolderFactory(module);
  }
}
