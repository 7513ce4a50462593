/*
 * Fills a PromoFragment's AppTracker and FeedHelper fields from two Providers. injectMembers asks
 * each provider for a value on every call, tracker first and feed helper second. The static
 * setters assign the package-private fields directly, which needs this class to sit in the
 * fragment's package. create builds an injector from the same two providers.
 */
package com.talnorio.screens.fragments;

import com.talnorio.managers.FeedHelper;
import com.talnorio.tracking.AppTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class PromoFragment_MembersInjector implements MembersInjector<PromoFragment> {

	private final Provider<AppTracker> mAppTrackerProvider;

	private final Provider<FeedHelper> mFeedHelperProvider;

	public PromoFragment_MembersInjector(Provider<AppTracker> mAppTrackerProvider, Provider<FeedHelper> mFeedHelperProvider) {
		this.mAppTrackerProvider = mAppTrackerProvider;
		this.mFeedHelperProvider = mFeedHelperProvider;
	}

	public static MembersInjector<PromoFragment> create(Provider<AppTracker> mAppTrackerProvider, Provider<FeedHelper> mFeedHelperProvider) {
		return new PromoFragment_MembersInjector(mAppTrackerProvider, mFeedHelperProvider);
	}

	@Override
	public void injectMembers(PromoFragment instance) {
		injectMAppTracker(instance, mAppTrackerProvider.get());
		injectMFeedHelper(instance, mFeedHelperProvider.get());
	}

	public static void injectMAppTracker(PromoFragment instance, AppTracker mAppTracker) {
		instance.mAppTracker = mAppTracker;
	}

	public static void injectMFeedHelper(PromoFragment instance, FeedHelper mFeedHelper) {
		instance.mFeedHelper = mFeedHelper;
	}
}
