/*
 * Supplies FileSystemLoader objects built from a Context that is read from its Provider each time
 * get() runs.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import com.avast.android.feed.internal.loaders.FileSystemLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoaderModule_ProvideFileSystemLoaderFactory
    implements Factory<FileSystemLoader> {
  private final LoaderModule module;
  private final Provider<Context> contextProvider;

  public LoaderModule_ProvideFileSystemLoaderFactory(
      LoaderModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Inside get(), the context is fetched first and then passed to the module. A null loader throws
   * NullPointerException, while a null context is passed on without any check.
   */
  @Override
  public FileSystemLoader get() {  
    return Preconditions.checkNotNull(
        module.provideFileSystemLoader(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoaderModule_ProvideFileSystemLoaderFactory create(
      LoaderModule module, Provider<Context> contextProvider) {
    return new LoaderModule_ProvideFileSystemLoaderFactory(module, contextProvider);
  }
}
