/*
 * Event that also carries a fixed time-base threshold, kept unchanged beside the event built from
 * the given builder.
 */
package com.avast.android.burger.event;

import android.support.annotation.NonNull;

public class TemplateTimeBaseThresholdEvent extends TemplateBurgerEvent {

    protected final long mTimeBaseThreshold;

    protected TemplateTimeBaseThresholdEvent(@NonNull TemplateBurgerEvent.Builder builder, long timeBaseThreshold) {
        super(builder);

        mTimeBaseThreshold = timeBaseThreshold;
    }

    public long getTimeBaseThreshold() {
        return mTimeBaseThreshold;
    }
}
