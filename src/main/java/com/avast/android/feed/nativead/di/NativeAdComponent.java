/*
 * Component type for the per-network downloaders, with a nested initializer that builds it from
 * the feed component. The initializer is package-private, so only classes in this package, such as
 * the holder, can create one.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.internal.dagger.FeedComponent;

public interface NativeAdComponent extends NativeAdProvisions {

    final class Initializer {

        static NativeAdComponent init(FeedComponent feedComponent) {
            return DaggerNativeAdComponent.builder()
                                          .feedComponent(feedComponent)
                                          .build();
        }
    }

}
