/*
 * Wraps ModelModule.provideCardConditions as a Factory over the condition class array.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.conditions.CardCondition;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelModule_ProvideCardConditionsFactory
    implements Factory<Class<CardCondition>[]> {
  private final ModelModule module;

  public ModelModule_ProvideCardConditionsFactory(ModelModule module) {
    this.module = module;
  }

  /**
   * No caching: every get() builds the 32-entry array again. The suppression of unchecked warnings
   * covers this method only.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Class<CardCondition>[] get() {  
    return Preconditions.checkNotNull(
        module.provideCardConditions(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ModelModule_ProvideCardConditionsFactory create(ModelModule module) {
    return new ModelModule_ProvideCardConditionsFactory(module);
  }
}
