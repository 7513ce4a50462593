/*
 * Supplies TopicFilter by calling BurgerModule.getTopicFilter, which takes no inputs, on every
 * get; a null result throws NullPointerException, and the component's DoubleCheck wrapper keeps
 * one shared instance.
 */
package com.avast.android.burger.internal.dagger;

import com.avast.android.burger.internal.filter.TopicFilter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BurgerModule_GetTopicFilterFactory implements Factory<TopicFilter> {
  private final BurgerModule module;

  public BurgerModule_GetTopicFilterFactory(BurgerModule module) {
    this.module = module;
  }

  @Override
  public TopicFilter get() {
    return Preconditions.checkNotNull(
        module.getTopicFilter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BurgerModule_GetTopicFilterFactory create(BurgerModule module) {
    return new BurgerModule_GetTopicFilterFactory(module);
  }
}
