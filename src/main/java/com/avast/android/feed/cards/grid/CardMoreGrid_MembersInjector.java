/*
 * Injects a CardMoreGrid's inherited dependencies. The event bus and the context go in through
 * AbstractCard's injector helpers. The view decorator, the feed config and the feed config
 * provider go in through AbstractJsonCard's helpers. All five values come from providers given at
 * construction, and each provider is asked once per injectMembers call.
 */
package com.avast.android.feed.cards.grid;

import android.content.Context;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.AbstractCard_MembersInjector;
import com.avast.android.feed.cards.AbstractJsonCard_MembersInjector;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.internal.config.FeedConfigProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CardMoreGrid_MembersInjector implements MembersInjector<CardMoreGrid> {
  private final Provider<EventBus> mBusProvider;
  private final Provider<Context> mContextProvider;
  private final Provider<ViewDecorator> mViewDecoratorProvider;
  private final Provider<FeedConfig> mFeedConfigProvider;
  /**
   * The two config providers differ only in type: mFeedConfigProvider yields FeedConfig, while
   * this one yields FeedConfigProvider.
   */
  private final Provider<FeedConfigProvider> mFeedConfigProvider2;

  public CardMoreGrid_MembersInjector(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider, Provider<FeedConfigProvider> mFeedConfigProvider2) {  
    // These checks are asserts, so they only run when assertions are enabled.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mViewDecoratorProvider != null;
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    assert mFeedConfigProvider != null;
    this.mFeedConfigProvider = mFeedConfigProvider;
    assert mFeedConfigProvider2 != null;
    this.mFeedConfigProvider2 = mFeedConfigProvider2;
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static MembersInjector<CardMoreGrid> create(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider, Provider<FeedConfigProvider> mFeedConfigProvider2) {      return new CardMoreGrid_MembersInjector(mBusProvider, mContextProvider, mViewDecoratorProvider, mFeedConfigProvider, mFeedConfigProvider2);
  }

  @Override
  public void injectMembers(CardMoreGrid instance) {  
    // A null instance is rejected explicitly, before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // AbstractCard's fields are set first, then AbstractJsonCard's, following the class hierarchy.
    AbstractCard_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractCard_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractJsonCard_MembersInjector.injectMViewDecorator(instance, mViewDecoratorProvider.get());
    AbstractJsonCard_MembersInjector.injectMFeedConfig(instance, mFeedConfigProvider.get());
    AbstractJsonCard_MembersInjector.injectMFeedConfigProvider(instance, mFeedConfigProvider2.get());
  }
}
