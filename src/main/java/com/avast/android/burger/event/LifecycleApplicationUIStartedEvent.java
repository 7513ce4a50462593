/*
 * Event of type prefix.0.11 with a threshold. Burger creates one on every resumed activity using
 * the configured open-UI interval, so repeats inside that interval are dropped.
 */
package com.avast.android.burger.event;

public class LifecycleApplicationUIStartedEvent extends TemplateTimeBaseThresholdEvent {

    private static final int[] EVENT_TYPE = {0, 0, 11};

    public LifecycleApplicationUIStartedEvent(int productEventTypePrefix, long timeThreshold) {
        super(TemplateTimeBaseThresholdEvent.newBuilder()
                .setEventType(EventUtils.prepareEventType(
                        productEventTypePrefix,
                        EVENT_TYPE, 0)), timeThreshold);
    }
}
