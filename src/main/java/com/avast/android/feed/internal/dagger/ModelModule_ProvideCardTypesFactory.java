/*
 * Wraps ModelModule.provideCardTypes as a Factory; create() and the constructor are two equal ways
 * to build it.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.cards.Card;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelModule_ProvideCardTypesFactory
    implements Factory<Class<Card>[]> {
  private final ModelModule module;

  public ModelModule_ProvideCardTypesFactory(ModelModule module) {
    this.module = module;
  }

  /**
   * Every call yields a fresh 23-entry array from the module, checked for null before it is
   * returned.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Class<Card>[] get() {  
    return Preconditions.checkNotNull(
        module.provideCardTypes(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModelModule_ProvideCardTypesFactory create(ModelModule module) {
    return new ModelModule_ProvideCardTypesFactory(module);
  }
}
