/*
 * Builds a new FeedHelper from the Burger client, HTTP client, VaarClient and tracker on every
 * call; keeping a single shared instance is left to the caller's caching.
 */
package com.talnorio.dagger;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.talnorio.managers.FeedHelper;
import com.talnorio.tracking.AppTracker;

import okhttp3.OkHttpClient;

public class FeedModule {

	FeedHelper provideFeedHelper(BurgerInterface burger,
	                             OkHttpClient okHttpClient,
	                             VaarClient retrofitClient,
	                             AppTracker appTracker) {
		return new FeedHelper(burger, okHttpClient, retrofitClient, appTracker);
	}
}
