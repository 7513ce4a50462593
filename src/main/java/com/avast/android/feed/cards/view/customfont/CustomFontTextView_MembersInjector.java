/*
 * Injects a text view's mFontProvider field from a Provider of FontProvider, calling get on every
 * injection, so each view receives whatever instance the provider returns at that time.
 */
package com.avast.android.feed.cards.view.customfont;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomFontTextView_MembersInjector implements MembersInjector<CustomFontTextView> {
  private final Provider<FontProvider> mFontProvider;

  public CustomFontTextView_MembersInjector(Provider<FontProvider> mFontProvider) {
    // This check runs only when assertions are enabled; without it a null provider fails only when
    // injection first happens.
    assert mFontProvider != null;
    this.mFontProvider = mFontProvider;
  }

  public static MembersInjector<CustomFontTextView> create(Provider<FontProvider> mFontProvider) {
    return new CustomFontTextView_MembersInjector(mFontProvider);
  }

  @Override
  public void injectMembers(CustomFontTextView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFontProvider = mFontProvider.get();
  }

  /**
   * Static way to set just this field; it skips the null check that injectMembers performs on the
   * instance.
   */
  public static void injectMFontProvider(CustomFontTextView instance, Provider<FontProvider> mFontProvider) {
    instance.mFontProvider = mFontProvider.get();
  }
}
