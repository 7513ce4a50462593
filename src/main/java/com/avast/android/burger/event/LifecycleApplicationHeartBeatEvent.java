/*
 * Throttled event of type prefix.0.6. The time threshold passed in decides, through Burger's
 * threshold check, how often it may be queued.
 */
package com.avast.android.burger.event;

public class LifecycleApplicationHeartBeatEvent extends TemplateTimeBaseThresholdEvent {

    private static final int[] EVENT_TYPE = {0, 0, 6};

    public LifecycleApplicationHeartBeatEvent(int productEventTypePrefix, long timeThreshold) {
        super(TemplateTimeBaseThresholdEvent.newBuilder()
                .setEventType(EventUtils.prepareEventType(
                        productEventTypePrefix,
                        EVENT_TYPE, 0)), timeThreshold);
    }
}
