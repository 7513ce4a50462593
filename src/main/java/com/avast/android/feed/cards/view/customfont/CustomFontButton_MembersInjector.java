/*
 * Sets a button's mFontProvider field by calling get on the stored Provider each time it injects,
 * so every button gets whatever instance the provider returns at that moment.
 */
package com.avast.android.feed.cards.view.customfont;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomFontButton_MembersInjector implements MembersInjector<CustomFontButton> {
  private final Provider<FontProvider> mFontProvider;

  public CustomFontButton_MembersInjector(Provider<FontProvider> mFontProvider) {
    // This check runs only when assertions are enabled; otherwise a null provider is stored and
    // fails at the first injection.
    assert mFontProvider != null;
    this.mFontProvider = mFontProvider;
  }

  public static MembersInjector<CustomFontButton> create(Provider<FontProvider> mFontProvider) {
    return new CustomFontButton_MembersInjector(mFontProvider);
  }

  @Override
  public void injectMembers(CustomFontButton instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mFontProvider = mFontProvider.get();
  }

  /**
   * Static single-field variant; unlike injectMembers, it does not check the instance for null.
   */
  public static void injectMFontProvider(CustomFontButton instance, Provider<FontProvider> mFontProvider) {
    instance.mFontProvider = mFontProvider.get();
  }
}
