/*
 * Helpers shared by the event classes: checks on an event's numeric type list, building a type
 * array with a product prefix, deciding from stored timestamps whether a throttled event may be
 * queued, and printing events, records and envelopes as JSON-like text for logs. The printers
 * nest: protoEnvelopeToString writes each record, a record writes its identity, product and
 * events, and each event goes through protoEventToStringBuilder. Several printers return the
 * StringBuilder they were given, so calls can be chained.
 */
package com.avast.android.burger.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.analytics.sender.proto.CustomParam;
import com.avast.analytics.sender.proto.Envelope;
import com.avast.analytics.sender.proto.Event;
import com.avast.analytics.sender.proto.Identity;
import com.avast.analytics.sender.proto.Product;
import com.avast.analytics.sender.proto.Record;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EventUtils {

    /**
     * A type counts as prefixed only when it has at least one entry and the first entry is not 0.
     * An empty type and 0.0.6 both give false, while 5.0.6 gives true.
     */
    public static boolean isPrefixSet(@NonNull Event event) {
        // prefix is set if the type is not empty and its first value is not 0
        int prefixMarker = event.type.size() < 1 ||
                event.type.get(0).equals(0) ? 0 : 1;
        return prefixMarker == 1;
    }

    @NonNull
    public static String describe(@Nullable Event event) {
        if (event == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Event\n{");
        List<Integer> type = event.type;
        sb.append("\n  type: ");
        Iterator<Integer> iterator = type.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append('.');
            }
        }
        sb.append("\n}");
        return sb.toString();
    }

    /**
     * Requires at least two type entries, so a type of {28} or an empty type fails.
     * Burger.addEvent then throws IllegalArgumentException.
     */
    public static boolean isEventValid(@Nullable Event event) {
        return event != null && event.type.size() >= 2;
    }

    @NonNull
    public static List<Integer> intArrayToList(@NonNull int[] array) {
        List<Integer> list = new ArrayList<>(array.length);
        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }

    /**
     * Returns a copy so that the static template arrays held by the event classes are never
     * changed; only the slot at position is overwritten. For prefix 7, template {0,0,6} and
     * position 0 the result is {7,0,6}. An empty template or a position at or past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    @NonNull
    public static int[] prepareEventType(int prefix, @NonNull int[] templateEvent, int position) {
        if (templateEvent.length == 0) {
            throw new ArrayIndexOutOfBoundsException("Template event can't be empty");
        }
        if (templateEvent.length <= position) {
            throw new ArrayIndexOutOfBoundsException("Position is greater then templateEvent size.");
        }
        int[] eventType = new int[templateEvent.length];
        System.arraycopy(templateEvent, 0, eventType, 0, templateEvent.length);
        eventType[position] = prefix;
        return eventType;
    }

    /**
     * Interval steps are off here, so an event is dropped only while the full threshold has not
     * yet passed since the stored time.
     */
    public static boolean ignoreEvent(@NonNull TemplateTimeBaseThresholdEvent event,
                                      long lastTimeBaseStored) {
        return !intervalPassed(event.getTimeBaseThreshold(), lastTimeBaseStored, false);
    }

    public static boolean intervalPassed(long timeBaseThreshold, long lastTimeBaseStored,
                                         boolean intervalStepsEnabled) {
        return intervalPassed(System.currentTimeMillis(), timeBaseThreshold,
                lastTimeBaseStored, intervalStepsEnabled);
    }

    /**
     * A threshold or stored time of 0 or less means no limit and returns true. Otherwise the next
     * allowed time is the stored time plus the threshold; with a stored time of 1000 and a
     * threshold of 600 that is 1600. At 1500 the plain check fails, but with steps enabled the gap
     * 1600 - 1500 = 100 is under 600 / 2 = 300, so it passes. At 1200 the gap of 400 is not under
     * 300, so it fails.
     */
    public static boolean intervalPassed(long currentTime, long timeBaseThreshold, long lastTimeBaseStored,
                                         boolean intervalStepsEnabled) {
        if (0 < timeBaseThreshold &&
                0 < lastTimeBaseStored) {
            long interval = timeBaseThreshold;
            long nextEventTime = lastTimeBaseStored + interval;
            boolean lastIntervalPassed = currentTime >= nextEventTime;
            if (intervalStepsEnabled) {
                return lastIntervalPassed || nextEventTime - currentTime < interval / 2;
            } else {
                return lastIntervalPassed;
            }
        }

        return true;
    }

    @NonNull
    public static String protoEventToString(@NonNull Event event) {
        return protoEventToStringBuilder(event, true).toString();
    }

    /**
     * Without the wrapper the text is left open, with no braces, so callers such as the event
     * toString methods can put their own name in front and close it themselves.
     */
    @NonNull
    public static StringBuilder protoEventToStringBuilder(@NonNull Event event, boolean addEventWrapper) {
        StringBuilder sb = new StringBuilder();
        if (addEventWrapper) {
            sb.append("{ \"burgerEvent\": {");
        }
        sb.append("\"type\": \"").append(getProtoEventType(event)).append("\",");
        sb.append("\"time\": \"").append(event.time).append("\",");

        sb.append("\"customParams\": [");

        boolean isFirst = true;
        // One param and many params give the same format. The loop puts commas only between
        // entries, so two params print as "k:v:n","k2:v2:n2".
        if (event.params.size() == 1) {
            appendCustomParam(sb, event.params.get(0));
        } else if (event.params.size() > 1) {
            for (CustomParam param : event.params) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append(",");
                }
                appendCustomParam(sb, param);
            }
        }
        sb.append("]");

        if (addEventWrapper) {
            sb.append("}}");
        }

        return sb;
    }

    @NonNull
    private static StringBuilder appendCustomParam(@NonNull StringBuilder sb, @NonNull CustomParam customParam) {
        sb.append('"').append(customParam.key).append(':').append(customParam.value).append(':')
                .append(customParam.num_value).append('"');
        return sb;
    }

    @NonNull
    public static String protoEnvelopeToString(@NonNull Envelope envelope) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"records\": [");
        boolean isFirst = true;
        for (Record record : envelope.record) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            protoRecordToStringBuilder(record, sb);
        }
        sb.append("]}");
        return sb.toString();
    }

    /**
     * A null record still yields an empty record object, {"record": {}}, so the list written by
     * protoEnvelopeToString keeps its shape.
     */
    public static void protoRecordToStringBuilder(@Nullable Record record, @NonNull StringBuilder sb) {
        sb.append("{\"record\": {");
        if (record != null) {
            protoIdentityToStringBuilder(record.identity, sb).append(",");
            protoProductToStringBuilder(record.product, sb).append(",");
            protoRecordEventsToStringBuilder(record, sb);
        }
        sb.append("}}");
    }

    public static void protoRecordEventsToStringBuilder(@NonNull Record record, @NonNull StringBuilder sb) {
        sb.append("\"events\": [");
        boolean isFirst = true;
        // Null events are skipped before the comma logic runs, so the first non-null event gets no
        // leading comma and no empty slots appear.
        for (Event event : record.event) {
            if (event == null) {
                continue;
            }

            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }
            sb.append(protoEventToString(event));
        }

        sb.append(']');
    }

    @NonNull
    public static StringBuilder protoIdentityToStringBuilder(@Nullable Identity identity, @NonNull StringBuilder sb) {
        sb.append("\"identity\": {");
        if (identity != null) {
            sb.append("\"guid\": \"").append(identity.guid).append("\",");
            sb.append("\"hwid\": \"").append(identity.hwid).append('\"');
            if (identity.wallet_key != null) {
                sb.append(",\"wallet key\": \"").append(identity.wallet_key).append('\"');
            }
            if (identity.container_id != null) {
                sb.append(",\"container id\": \"").append(identity.container_id).append('\"');
            }
            if (identity.machine_id != null) {
                sb.append(",\"machine id\": \"").append(identity.machine_id).append('\"');
            }
            if (identity.vpn_name != null) {
                sb.append(",\"vpn name\": \"").append(identity.vpn_name).append('\"');
            }
        }
        sb.append("}");

        return sb;
    }

    @NonNull
    public static StringBuilder protoProductToStringBuilder(@Nullable Product product, @NonNull StringBuilder sb) {
        sb.append("\"product\": {");
        if (product != null) {
            sb.append("\"buildVariant\": \"").append(product.build_variant).append("\",");
            sb.append("\"code\": \"").append(product.code).append("\",");
            sb.append("\"internalVersion\": \"").append(product.internal_version).append("\",");
            sb.append("\"partnerId\": \"").append(product.partner_id).append("\",");
            sb.append("\"platformVersion\": \"").append(product.platform_version).append("\",");
            sb.append("\"variant\": \"").append(product.variant).append('\"');
            // version is written as UTF-8 text and only when it is present.
            if (product.version != null) {
                sb.append(", \"version\": \"")
                        .append(product.version.utf8())
                        .append('\"');
            }
        }
        sb.append("}");

        return sb;
    }

    /**
     * Joins the type entries with dots, so {5, 64, 1} gives "5.64.1".
     */
    public static String getProtoEventType(@NonNull Event event) {
        return TextUtils.join(".", event.type);
    }
}
