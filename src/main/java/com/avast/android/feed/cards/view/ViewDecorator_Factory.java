/*
 * Dagger factory that builds a new ViewDecorator on each get call. It pulls the context and
 * FeedConfig from their providers at that moment, not when the factory is created.
 */
package com.avast.android.feed.cards.view;

import android.content.Context;

import com.avast.android.feed.FeedConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ViewDecorator_Factory implements Factory<ViewDecorator> {
  private final Provider<Context> contextProvider;

  private final Provider<FeedConfig> feedConfigProvider;

  public ViewDecorator_Factory(Provider<Context> contextProvider,
      Provider<FeedConfig> feedConfigProvider) {
    this.contextProvider = contextProvider;
    this.feedConfigProvider = feedConfigProvider;
  }

  @Override
  public ViewDecorator get() {
    // Each call yields a separate instance; nothing is cached here.
    return new ViewDecorator(contextProvider.get(), feedConfigProvider.get());
  }

  public static ViewDecorator_Factory create(
      Provider<Context> contextProvider, Provider<FeedConfig> feedConfigProvider) {
    // Static creation helper that only stores the two providers.
    return new ViewDecorator_Factory(contextProvider, feedConfigProvider);
  }
}
