/*
 * Plain event of type prefix.0.12, since 0xc is 12. The prefix fills the first slot, so prefix 5
 * gives 5.0.12.
 */
package com.avast.android.burger.event;

public class LifecycleConfigurationChangedEvent extends TemplateBurgerEvent {

    private static final int[] EVENT_TYPE = {0, 0, 0xc};

    public LifecycleConfigurationChangedEvent(int productEventTypePrefix) {
        super(newBuilder().setEventType(
                EventUtils.prepareEventType(
                        productEventTypePrefix,
                        EVENT_TYPE, 0)));
    }
}
