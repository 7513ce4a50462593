package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.dagger.FeedComponent;

public interface PartnerIdComponent extends PartnerIdProvisions {

    /**
     * Single entry point that wires the feed component into the generated builder.
     */
    final class Initializer {

        static PartnerIdComponent init(FeedComponent feedComponent) {
            return DaggerPartnerIdComponent.builder().feedComponent(feedComponent).build();
        }
    }
}
