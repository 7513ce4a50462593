/*
 * Dagger members injector for the feed rating overlay. It keeps a ViewDecorator provider. On
 * injectMembers it fetches a decorator and hands it to the parent class's injector, which sets the
 * field declared in AbstractRatingOverlayView.
 */
package com.avast.android.feed.cards.rating;

import com.avast.android.feed.cards.view.ViewDecorator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RatingFeedOverlayView_MembersInjector
    implements MembersInjector<RatingFeedOverlayView> {
  private final Provider<ViewDecorator> mViewDecoratorProvider;

  public RatingFeedOverlayView_MembersInjector(Provider<ViewDecorator> mViewDecoratorProvider) {
    this.mViewDecoratorProvider = mViewDecoratorProvider;
  }

  @Override
  public void injectMembers(RatingFeedOverlayView instance) {
    AbstractRatingOverlayView_MembersInjector.injectMViewDecorator(
        instance, mViewDecoratorProvider.get());
  }

  public static MembersInjector<RatingFeedOverlayView> create(
      Provider<ViewDecorator> mViewDecoratorProvider) {
    return new RatingFeedOverlayView_MembersInjector(mViewDecoratorProvider);
  }
}
