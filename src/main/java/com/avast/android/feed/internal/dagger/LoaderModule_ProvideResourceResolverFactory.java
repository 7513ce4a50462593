/*
 * Supplies ReflectingResourceResolver instances, typed as ResourceResolver, from the module and a
 * Context provider. They come either through get() or through the static proxy, which takes both
 * directly.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import com.avast.android.feed.internal.ResourceResolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the ResourceResolver binding. The static proxy method does not depend on the
 * factory's fields.
 */
public final class LoaderModule_ProvideResourceResolverFactory
    implements Factory<ResourceResolver> {
  private LoaderModule module;
  private Provider<Context> contextProvider;

  public LoaderModule_ProvideResourceResolverFactory(
      LoaderModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * The context is read from the provider at each call, and each call builds a new resolver.
   */
  @Override
  public ResourceResolver get() {  
    return Preconditions.checkNotNull(
        module.provideResourceResolver(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Applies the same null check as get(), so a null from the module fails the same way on both
   * paths.
   */
  public static ResourceResolver proxyProvideResourceResolver(
      LoaderModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideResourceResolver(context), 
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
