package com.avast.android.feed.internal.dagger;

import android.content.Context;

import com.avast.android.feed.internal.ResourceResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Unlike the other factories, neither field is assigned anywhere in this class, so calling get()
 * on an instance throws NullPointerException. The static proxy method does not depend on those
 * fields.
 */
public final class LoaderModule_ProvideResourceResolverFactory
    implements Factory<ResourceResolver> {
  private LoaderModule module;
  private Provider<Context> contextProvider;

  @Override
  public ResourceResolver get() {  
    return Preconditions.checkNotNull(
        module.provideResourceResolver(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static path that calls the module directly with an explicit Context and skips the factory
   * instance state.
   */
  public static ResourceResolver proxyProvideResourceResolver(
      LoaderModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideResourceResolver(context), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
