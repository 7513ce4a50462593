/*
 * Dagger members injector for CardNativeAd. It keeps one javax.inject Provider per injectable
 * field, and injectMembers pulls a value from each provider and writes it into the card. Fields
 * declared on AbstractCard and AbstractJsonCard are set through those classes' static inject
 * methods, and the card's own component holder is set last, so inherited fields are filled before
 * the subclass field. Instances come from create or the constructor, which both take the providers
 * in the same order.
 */
package com.avast.android.feed.cards.nativead;

import android.content.Context;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.AbstractCard_MembersInjector;
import com.avast.android.feed.cards.AbstractJsonCard_MembersInjector;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.internal.config.FeedConfigProvider;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class CardNativeAd_MembersInjector implements MembersInjector<CardNativeAd> {
  /**
   * Providers are only stored here. No value is obtained until injectMembers runs, and each call
   * asks every provider again.
   */
  private final Provider<EventBus> mBusProvider;

  private final Provider<Context> mContextProvider;

  private final Provider<ViewDecorator> mViewDecoratorProvider;

  private final Provider<FeedConfig> mFeedConfigProvider;

  /**
   * Supplies a FeedConfigProvider, distinct from mFeedConfigProvider above, which supplies a
   * FeedConfig itself.
   */
  private final Provider<FeedConfigProvider> mFeedConfigProviderProvider;

  private final Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider;

  public CardNativeAd_MembersInjector(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProviderProvider,
      Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider) {
    this.mBusProvider = mBusProvider;
    this.mContextProvider = mContextProvider;
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    this.mFeedConfigProvider = mFeedConfigProvider;
    this.mFeedConfigProviderProvider = mFeedConfigProviderProvider;
    this.mNativeAdComponentHolderProvider = mNativeAdComponentHolderProvider;
  }

  public static MembersInjector<CardNativeAd> create(Provider<EventBus> mBusProvider,
      Provider<Context> mContextProvider, Provider<ViewDecorator> mViewDecoratorProvider,
      Provider<FeedConfig> mFeedConfigProvider,
      Provider<FeedConfigProvider> mFeedConfigProviderProvider,
      Provider<NativeAdComponentHolder> mNativeAdComponentHolderProvider) {
    return new CardNativeAd_MembersInjector(
        mBusProvider, 
        mContextProvider, 
        mViewDecoratorProvider, 
        mFeedConfigProvider, 
        mFeedConfigProviderProvider, 
        mNativeAdComponentHolderProvider);
  }

  @Override
  public void injectMembers(CardNativeAd instance) {
    AbstractCard_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractCard_MembersInjector.injectMContext(instance, mContextProvider.get());
    AbstractJsonCard_MembersInjector.injectMViewDecorator(instance, mViewDecoratorProvider.get());
    AbstractJsonCard_MembersInjector.injectMFeedConfig(instance, mFeedConfigProvider.get());
    AbstractJsonCard_MembersInjector.injectMFeedConfigProvider(instance, mFeedConfigProviderProvider.get());
    injectMNativeAdComponentHolder(instance, mNativeAdComponentHolderProvider.get());
  }

  public static void injectMNativeAdComponentHolder(CardNativeAd instance, NativeAdComponentHolder mNativeAdComponentHolder) {
    // Assigns the field directly, so mNativeAdComponentHolder must be visible from this package
    // and cannot be private.
    instance.mNativeAdComponentHolder = mNativeAdComponentHolder;
  }
}
