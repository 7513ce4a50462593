/*
 * Supplies Settings to the graph by passing a Context from its provider into
 * BurgerModule.getSettings on every get call, caching nothing itself; a null result throws
 * NullPointerException, and the component wraps this factory in DoubleCheck so one Settings is
 * shared.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.settings.Settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BurgerModule_GetSettingsFactory implements Factory<Settings> {
  private final BurgerModule module;

  private final Provider<Context> contextProvider;

  public BurgerModule_GetSettingsFactory(BurgerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Settings get() {
    return Preconditions.checkNotNull(
        module.getSettings(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BurgerModule_GetSettingsFactory create(BurgerModule module, Provider<Context> contextProvider) {
    return new BurgerModule_GetSettingsFactory(module, contextProvider);
  }
}
