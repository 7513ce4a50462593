/*
 * Fills the ResourceResolver field of an existing LoadTask from a provider. create builds the
 * injector, and injectMembers assigns the field, which LoadTask.call later passes to the card
 * load.
 */
package com.avast.android.feed.internal.loaders;

import com.avast.android.feed.internal.ResourceResolver;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoadTask_MembersInjector implements MembersInjector<LoadTask> {
  private final Provider<ResourceResolver> mResourceResolverProvider;

  public LoadTask_MembersInjector(Provider<ResourceResolver> mResourceResolverProvider) {
    assert mResourceResolverProvider != null;
    this.mResourceResolverProvider = mResourceResolverProvider;
  }

  public static MembersInjector<LoadTask> create(Provider<ResourceResolver> mResourceResolverProvider) {
      return new LoadTask_MembersInjector(mResourceResolverProvider);
  }

  @Override
  public void injectMembers(LoadTask instance) {
    // A null target is rejected with an exception instead of skipping injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so each task gets whatever the binding supplies
    // at that moment.
    instance.mResourceResolver = mResourceResolverProvider.get();
  }
}
