/*
 * Declares the partner id component and its setup: Initializer.init first configures the
 * PartnerIdProvider singleton with the feed context and the FEED_SDK app id, then builds the
 * Dagger component for the given feed component.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.partner.PartnerConfig;
import com.avast.android.partner.PartnerIdProvider;

public interface PartnerIdComponent extends PartnerIdProvisions {

    final class Initializer {

        static PartnerIdComponent init(FeedComponent feedComponent) {
            PartnerIdProvider.getInstance().init(new PartnerConfig(feedComponent.provideContext(), PartnerConfig.AppId.FEED_SDK));
            return DaggerPartnerIdComponent.builder().feedComponent(feedComponent).build();
        }
    }
}
