/*
 * Exposes the module's string deserializer through the Factory interface, a new JsonDeserializer
 * on each get() call.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.Deserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoaderModule_ProvideFeedDeserializerFactory
    implements Factory<Deserializer<String>> {
  private final LoaderModule module;

  public LoaderModule_ProvideFeedDeserializerFactory(LoaderModule module) {
    this.module = module;
  }

  /**
   * The result is typed as Deserializer<String>, so callers see only that interface. A null from
   * the module fails at once with NullPointerException.
   */
  @Override
  public Deserializer<String> get() {  
    return Preconditions.checkNotNull(
        module.provideFeedDeserializer(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoaderModule_ProvideFeedDeserializerFactory create(LoaderModule module) {
    return new LoaderModule_ProvideFeedDeserializerFactory(module);
  }
}
