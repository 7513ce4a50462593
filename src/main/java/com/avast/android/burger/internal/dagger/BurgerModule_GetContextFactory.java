/*
 * Wraps BurgerModule's context getter as a Factory whose get asks the module each time and rejects
 * a null answer. proxyGetContext runs the same check for a caller that already holds a module
 * instance, without building a factory.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the Context held by BurgerModule; not cached, the module hands out the same Context
 * on every call.
 */
public final class BurgerModule_GetContextFactory implements Factory<Context> {
  private final BurgerModule module;

  public BurgerModule_GetContextFactory(BurgerModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // A null from getContext throws NullPointerException with this message, so the graph is never
    // handed a null Context.
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BurgerModule_GetContextFactory create(BurgerModule module) {
    return new BurgerModule_GetContextFactory(module);
  }

  public static Context proxyGetContext(BurgerModule instance) {
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
