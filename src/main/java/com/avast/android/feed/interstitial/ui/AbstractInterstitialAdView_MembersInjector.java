/*
 * Dagger MembersInjector for AbstractInterstitialAdView. injectMembers takes a ViewDecorator and
 * an EventBus from the providers and writes them straight into the view's protected fields. The
 * static inject methods each set a single field and can be called on their own; they reach those
 * fields because this class shares the view's package.
 */
package com.avast.android.feed.interstitial.ui;

import com.avast.android.feed.cards.view.ViewDecorator;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AbstractInterstitialAdView_MembersInjector
        implements MembersInjector<AbstractInterstitialAdView> {
  private final Provider<ViewDecorator> mViewDecoratorProvider;

  private final Provider<EventBus> mBusProvider;

  public AbstractInterstitialAdView_MembersInjector(
      Provider<ViewDecorator> mViewDecoratorProvider, Provider<EventBus> mBusProvider) {
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<AbstractInterstitialAdView> create(
      Provider<ViewDecorator> mViewDecoratorProvider, Provider<EventBus> mBusProvider) {
    return new AbstractInterstitialAdView_MembersInjector(mViewDecoratorProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AbstractInterstitialAdView instance) {
    // The decorator is set before the bus, and the providers are asked again on every call, once
    // per injected view.
    injectMViewDecorator(instance, mViewDecoratorProvider.get());
    injectMBus(instance, mBusProvider.get());
  }

  public static void injectMViewDecorator(
      AbstractInterstitialAdView instance, ViewDecorator mViewDecorator) {
    instance.mViewDecorator = mViewDecorator;
  }

  public static void injectMBus(
      AbstractInterstitialAdView instance, EventBus mBus) {
    instance.mBus = mBus;
  }
}
