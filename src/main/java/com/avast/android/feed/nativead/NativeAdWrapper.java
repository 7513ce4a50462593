/*
 * Common view of a loaded native ad across networks. It exposes the ad's text, image, rating and
 * ad-choices data for rendering, plus hooks for recording an impression and routing clicks from a
 * view. Resource loading comes from ResourceLoadable.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.avast.android.feed.cards.ResourceLoadable;

public interface NativeAdWrapper extends ResourceLoadable {
    void doImpression();

    void setOnClickListener(OnClickListener listener, View view);

    @Nullable
    String getIconUrl();

    @Nullable
    String getLargeImageUrl();

    int getLargeImageWidth();

    int getLargeImageHeight();

    boolean hasRating();

    double getRating();

    SimpleArrayMap<String, String> getAdImpresionParams();

    String getTitle();

    String getHeader();

    String getCallToAction();

    String getBody();

    /**
     * Never null; NativeAdCacheEntry copies this value into the analytics when it stamps the load
     * time.
     */
    @NonNull
    String getNetwork();

    /**
     * The network's raw ad object, typed as Object, so callers must cast it to the
     * network-specific class.
     */
    Object getNativeAdObject();

    @Nullable
    String getAdChoicesUrl();

    @Nullable
    String getAdChoicesClickUrl();

    interface OnClickListener {
        void onViewClicked(View view);
    }
}
