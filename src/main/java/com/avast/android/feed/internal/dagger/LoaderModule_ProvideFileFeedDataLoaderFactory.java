/*
 * Turns LoaderModule.provideFileFeedDataLoader into a Factory. Its FileSystemLoader argument comes
 * from another Provider and is resolved at each get(), not at construction.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.loaders.FileFeedDataLoader;
import com.avast.android.feed.internal.loaders.FileSystemLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoaderModule_ProvideFileFeedDataLoaderFactory
    implements Factory<FileFeedDataLoader> {
  private final LoaderModule module;
  /**
   * The constructor only stores this provider and never calls it; it is first used inside get().
   */
  private final Provider<FileSystemLoader> loaderProvider;

  public LoaderModule_ProvideFileFeedDataLoaderFactory(
      LoaderModule module, Provider<FileSystemLoader> loaderProvider) {
    this.module = module;
    this.loaderProvider = loaderProvider;
  }

  /**
   * Calls loaderProvider.get() once per call, so whether FileFeedDataLoader objects share a
   * FileSystemLoader depends on that Provider. With a bare
   * LoaderModule_ProvideFileSystemLoaderFactory behind it, each loader gets a new one.
   */
  @Override
  public FileFeedDataLoader get() {  
    return Preconditions.checkNotNull(
        module.provideFileFeedDataLoader(loaderProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoaderModule_ProvideFileFeedDataLoaderFactory create(
      LoaderModule module, Provider<FileSystemLoader> loaderProvider) {
    return new LoaderModule_ProvideFileFeedDataLoaderFactory(module, loaderProvider);
  }
}
