/*
 * Exposes ModelModule.provideActionTypes through the Factory interface, holding the module and
 * calling it anew on each get().
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.actions.CardAction;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelModule_ProvideActionTypesFactory
    implements Factory<Class<CardAction>[]> {
  private final ModelModule module;

  public ModelModule_ProvideActionTypesFactory(ModelModule module) {
    this.module = module;
  }

  /**
   * Each get() returns a separate seven-entry array, since the module allocates one per call. A
   * null return throws NullPointerException.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Class<CardAction>[] get() {  
    return Preconditions.checkNotNull(
        module.provideActionTypes(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModelModule_ProvideActionTypesFactory create(ModelModule module) {
    return new ModelModule_ProvideActionTypesFactory(module);
  }
}
