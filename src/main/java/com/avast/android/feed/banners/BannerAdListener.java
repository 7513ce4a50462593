/*
 * Callbacks for user interaction with a shown banner: opens and impressions.
 */
package com.avast.android.feed.banners;

public interface BannerAdListener {

    void onAdOpened();

    void onAdImpression();
}
