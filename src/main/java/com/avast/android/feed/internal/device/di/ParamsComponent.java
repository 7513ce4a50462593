/*
 * The component adds no methods beyond ParamsProvisions. Initializer.init builds it with the
 * default VanillaParamsModule.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.dagger.FeedComponent;

public interface ParamsComponent extends ParamsProvisions {

    /**
     * Single entry point that wires the feed component into the generated builder.
     */
    final class Initializer {

        /**
         * Package-private, so only code in this package can create a component.
         */
        static ParamsComponent init(FeedComponent feedComponent) {
            return DaggerParamsComponent.builder().feedComponent(feedComponent).build();
        }
    }
}
