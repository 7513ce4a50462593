/*
 * Callbacks reporting whether a banner request succeeded or failed, with a reason.
 */
package com.avast.android.feed.banners;

public interface BannerAdRequestListener {

    void onLoaded();

    void onFailed(String reason);

}
