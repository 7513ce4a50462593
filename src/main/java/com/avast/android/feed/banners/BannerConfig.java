/*
 * Exposes the in-app placement that a banner configuration belongs to.
 */
package com.avast.android.feed.banners;

public interface BannerConfig {

    String getInAppPlacement();
}
