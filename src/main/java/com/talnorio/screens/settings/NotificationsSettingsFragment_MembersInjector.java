/*
 * Dagger MembersInjector for NotificationsSettingsFragment. injectMembers asks the stored Provider
 * for a FeedHelper on every call and assigns it to the fragment's mFeedHelper field.
 */
package com.talnorio.screens.settings;

import com.talnorio.managers.FeedHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsSettingsFragment_MembersInjector implements MembersInjector<NotificationsSettingsFragment> {
  private final Provider<FeedHelper> mFeedHelperProvider;

  public NotificationsSettingsFragment_MembersInjector(Provider<FeedHelper> mFeedHelperProvider) {
    this.mFeedHelperProvider = mFeedHelperProvider;
  }

  public static MembersInjector<NotificationsSettingsFragment> create(Provider<FeedHelper> mFeedHelperProvider) {
    return new NotificationsSettingsFragment_MembersInjector(mFeedHelperProvider);
  }

  @Override
  public void injectMembers(NotificationsSettingsFragment instance) {
    injectMFeedHelper(instance, mFeedHelperProvider.get());
  }

  /**
   * Writes the field directly, which works only because mFeedHelper is non-private and in the same
   * package.
   */
  public static void injectMFeedHelper(NotificationsSettingsFragment instance, FeedHelper mFeedHelper) {
    instance.mFeedHelper = mFeedHelper;
  }
}
