/*
 * Produces a ReflectingResourceResolver from the Context returned by a provider. create is the
 * static entry point, and get() does the construction.
 */
package com.avast.android.feed.internal.loaders;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReflectingResourceResolver_Factory implements Factory<ReflectingResourceResolver> {
  private final Provider<Context> contextProvider;

  public ReflectingResourceResolver_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReflectingResourceResolver get() {
    // Nothing is cached, so each get() builds a new resolver with a freshly obtained Context.
    return new ReflectingResourceResolver(contextProvider.get());
  }

  public static Factory<ReflectingResourceResolver> create(Provider<Context> contextProvider) {
    return new ReflectingResourceResolver_Factory(contextProvider);
  }
}
