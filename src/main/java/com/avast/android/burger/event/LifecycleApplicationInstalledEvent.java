/*
 * Records installation as type prefix.0.4, with the install referrer kept as a single custom param
 * named referrer; prefix 5 gives type 5.0.4. It has no time threshold.
 */
package com.avast.android.burger.event;

import android.support.annotation.NonNull;

/**
 * Event about installation of the product, carrying the install referrer.
 */
public class LifecycleApplicationInstalledEvent extends TemplateBurgerEvent {

    private static final int[] EVENT_TYPE = {0, 0, 4};

    public LifecycleApplicationInstalledEvent(int productEventTypePrefix, @NonNull String referrer) {
        super(newBuilder().setEventType(
                EventUtils.prepareEventType(
                        productEventTypePrefix,
                        EVENT_TYPE, 0))
                .addCustomParam("referrer", referrer));
    }
}
