/*
 * Fills the ViewDecorator and EventBus fields of an AvastInterstitialAdView from two providers.
 * injectMembers sets both fields at once, and the two static helpers each set one field on a given
 * instance.
 */
package com.avast.android.feed.interstitial.ui;

import com.avast.android.feed.cards.view.ViewDecorator;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AvastInterstitialAdView_MembersInjector implements MembersInjector<AvastInterstitialAdView> {
  private final Provider<ViewDecorator> mViewDecoratorProvider;
  private final Provider<EventBus> mBusProvider;

  public AvastInterstitialAdView_MembersInjector(
      Provider<ViewDecorator> mViewDecoratorProvider, 
      Provider<EventBus> mBusProvider) {
    // assert only checks when assertions are enabled. With them off, a null provider is accepted
    // here and fails later, at get().
    assert mViewDecoratorProvider != null;
    this.mViewDecoratorProvider = mViewDecoratorProvider;
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
  }

  public static MembersInjector<AvastInterstitialAdView> create(
      Provider<ViewDecorator> mViewDecoratorProvider, 
      Provider<EventBus> mBusProvider) {
      return new AvastInterstitialAdView_MembersInjector(
          mViewDecoratorProvider, mBusProvider);
  }

  @Override
  public void injectMembers(AvastInterstitialAdView instance) {
    // A null target is rejected before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mViewDecorator = mViewDecoratorProvider.get();
    instance.mBus = mBusProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field helpers do not check the instance for null.
   */
  public static void injectMViewDecorator(AvastInterstitialAdView instance, Provider<ViewDecorator> mViewDecoratorProvider) {
    instance.mViewDecorator = mViewDecoratorProvider.get();
  }

  public static void injectMBus(AvastInterstitialAdView instance, Provider<EventBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }
}
