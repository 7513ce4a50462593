/*
 * Dagger members injector that sets the protected mViewDecorator field of an
 * AbstractRatingOverlayView from a provider. injectMembers takes a value from the provider on each
 * call. Subclass injectors call the static injectMViewDecorator, so the inherited field is set in
 * one place.
 */
package com.avast.android.feed.cards.rating;

import com.avast.android.feed.cards.view.ViewDecorator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractRatingOverlayView_MembersInjector
    implements MembersInjector<AbstractRatingOverlayView> {
  private final Provider<ViewDecorator> mViewDecoratorProvider;

  public AbstractRatingOverlayView_MembersInjector(
      Provider<ViewDecorator> mViewDecoratorProvider) {
    this.mViewDecoratorProvider = mViewDecoratorProvider;
  }

  public static MembersInjector<AbstractRatingOverlayView> create(
      Provider<ViewDecorator> mViewDecoratorProvider) {
    return new AbstractRatingOverlayView_MembersInjector(mViewDecoratorProvider);
  }

  @Override
  public void injectMembers(AbstractRatingOverlayView instance) {
    injectMViewDecorator(instance, mViewDecoratorProvider.get());
  }

  /**
   * Accepts Object and casts it, so passing anything other than an AbstractRatingOverlayView
   * throws ClassCastException.
   */
  public static void injectMViewDecorator(
      Object instance, ViewDecorator mViewDecorator) {
    ((AbstractRatingOverlayView) instance).mViewDecorator = mViewDecorator;
  }
}
