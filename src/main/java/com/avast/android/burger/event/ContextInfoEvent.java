/*
 * Wraps an encoded user context as a threshold-limited event whose type carries the product prefix
 * in its first slot. create encodes the builder once, and the private constructor attaches the
 * bytes as blob type 1. toString decodes the same bytes again to show the charging fields.
 */
package com.avast.android.burger.event;

import android.support.annotation.NonNull;

import com.avast.analytics.proto.blob.burger.Charging;
import com.avast.analytics.proto.blob.burger.UserContext;
import com.avast.android.burger.util.LH;

import java.io.IOException;

public class ContextInfoEvent extends TemplateTimeBaseThresholdEvent{

    /**
     * Slot 0 only holds a place: prepareEventType copies this array and writes the prefix there,
     * so prefix 5 gives type 5.64.1.
     */
    private static final int[] EVENT_TYPE = {0, 0x40, 1};

    private ContextInfoEvent(int productEventTypePrefix, @NonNull byte[] blob, long timeThreshold) {
        super(TemplateTimeBaseThresholdEvent.newBuilder()
                .setEventType(EventUtils.prepareEventType(
                        productEventTypePrefix,
                        EVENT_TYPE, 0))
                .setBlobType(1)
                .setBlob(blob), timeThreshold);
    }

    /**
     * @param productEventTypePrefix Prefix of event type that is applying for all Burger's events
     * @param builder {@link UserContext.Builder}
     * @param timeThreshold in millis
     * @return the created event
     */
    public static ContextInfoEvent create(int productEventTypePrefix, UserContext.Builder builder, long timeThreshold) {
        byte[] blob = builder.build().encode();
        return new ContextInfoEvent(productEventTypePrefix, blob, timeThreshold);
    }

    @Override
    public String toString() {
        // The shared helper writes type, time and custom params with no braces. The event name is
        // put in front here, and the final append closes the blob, the event and the outer object.
        StringBuilder sb = EventUtils.protoEventToStringBuilder(getEvent(), false)
                .insert(0, "{\"contextInfoEvent\": {");
        sb.append(", \"blobType\":").append(1);
        sb.append(',');

        sb.append("\"blob\": {");
        try {
            Charging charging = UserContext.ADAPTER.decode(getEvent().blob).charging;
            sb.append("\"boosterState\": \"").append(charging.booster_state).append('\"');
            sb.append(',');
            sb.append("\"isSilent\": \"").append(charging.is_silent).append('\"');
            sb.append(',');
            sb.append("\"optimizationState\": \"").append(charging.optimalization_state).append('\"');
        } catch (IOException e) {
            LH.burger.e(e, "Unable to parse blob");
        }
        sb.append("}}}");

        return sb.toString();
    }
}
