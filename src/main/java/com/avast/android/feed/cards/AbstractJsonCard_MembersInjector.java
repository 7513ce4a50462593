/*
 * Dagger members injector that fills the injectable fields of an AbstractJsonCard from five
 * providers. The event bus and context are set through AbstractCard's injector helpers, then the
 * view decorator, feed config and config provider through this class's own static setters. Each
 * injectMembers call asks every provider for a value, so the providers decide whether values are
 * shared.
 */
package com.avast.android.feed.cards;

import android.content.Context;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.internal.config.FeedConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AbstractJsonCard_MembersInjector implements MembersInjector<AbstractJsonCard> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<ViewDecorator> mViewDecoratorProvider;

  private final Provider<FeedConfig> mFeedConfigProvider;

  private final Provider<FeedConfigProvider> mFeedConfigProviderProvider;

  public AbstractJsonCard_MembersInjector(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProviderProvider) {
    this.mBusProvider = mBusProvider;
    this.mContextProvider = mContextProvider;
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    this.mFeedConfigProvider = mFeedConfigProvider;
    this.mFeedConfigProviderProvider = mFeedConfigProviderProvider;
  }

  /**
   * Argument order must match the constructor: bus, context, view decorator, feed config, config
   * provider.
   */
  public static MembersInjector<AbstractJsonCard> create(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProviderProvider) {
    return new AbstractJsonCard_MembersInjector(mBusProvider, mContextProvider, mViewDecoratorProvider, mFeedConfigProvider, mFeedConfigProviderProvider);
  }

  /**
   * Base-class fields are set before this class's fields. The card constructor reads mContext
   * right after injection returns.
   */
  @Override
  public void injectMembers(AbstractJsonCard instance) {
    AbstractCard_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractCard_MembersInjector.injectMContext(instance, mContextProvider.get());
    injectMViewDecorator(instance, mViewDecoratorProvider.get());
    injectMFeedConfig(instance, mFeedConfigProvider.get());
    injectMFeedConfigProvider(instance, mFeedConfigProviderProvider.get());
  }

  /**
   * These static setters write straight into the protected fields, so other injectors can call
   * them for the same instance.
   */
  public static void injectMViewDecorator(AbstractJsonCard instance, ViewDecorator mViewDecorator) {
    instance.mViewDecorator = mViewDecorator;
  }

  public static void injectMFeedConfig(AbstractJsonCard instance, FeedConfig mFeedConfig) {
    instance.mFeedConfig = mFeedConfig;
  }

  public static void injectMFeedConfigProvider(AbstractJsonCard instance,
      FeedConfigProvider mFeedConfigProvider) {
    instance.mFeedConfigProvider = mFeedConfigProvider;
  }
}
