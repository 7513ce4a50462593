/*
 * Records named events and person properties with KISSmetrics through the SDK's shared instance.
 * Every path copies the caller's property map first, so changes the caller makes afterwards do not
 * alter what is sent; this matters most when the event is recorded later on another thread. When
 * the shared instance does not exist, the event or properties are dropped with an error log rather
 * than an exception.
 */
package com.talnorio.myrollshared.utils;

import com.kissmetrics.sdk.KISSmetricsAPI;
import com.talnorio.myrollshared.application.TalnorioApplication;

import eu.inmite.android.fw.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's KISSmetrics events and person properties, sent through the KISSmetrics SDK that
 * TalnorioApplication initialises.
 */
public class AnalyticsUtils {

    /**
     * Properties default to none and recording to the caller's thread.
     */
    public static void trackEventWithKISS(String event) {
        trackEventWithKISS(event, null, false);
    }

    public static void trackEventWithKISS(String event, Map<String, String> properties) {
        trackEventWithKISS(event, properties, false);
    }

    /**
     * @param inBackground record on the action thread instead of the caller's
     */
    public static void trackEventWithKISS(final String event, Map<String, String> properties, boolean inBackground) {
        // The copy is taken now, on the caller's thread, before the runnable may run later.
        final Map<String, String> sent = properties == null ? null : new HashMap<>(properties);
        if (inBackground) {
            TalnorioApplication.runAction(new Runnable() {
                @Override
                public void run() {
                    // RECORD_ALWAYS sends the event every time it is tracked, unlike
                    // trackEventWithKISSOnce().
                    record(event, sent, KISSmetricsAPI.RecordCondition.RECORD_ALWAYS);
                }
            });
        } else {
            record(event, sent, KISSmetricsAPI.RecordCondition.RECORD_ALWAYS);
        }
    }

    public static void trackEventWithKISSOnce(String event) {
        trackEventWithKISSOnce(event, null);
    }

    /**
     * Sends the event only the first time on this installation.
     */
    public static void trackEventWithKISSOnce(String event, Map<String, String> properties) {
        // Always recorded on the caller's thread; there is no background form of this call.
        record(event, properties == null ? null : new HashMap<>(properties),
                KISSmetricsAPI.RecordCondition.RECORD_ONCE_PER_INSTALL);
    }

    public static void setKISSProperties(Map<String, String> properties) {
        // The shared instance is looked up on each call rather than kept, so calls before the SDK
        // is set up are dropped while later ones go through.
        KISSmetricsAPI api = KISSmetricsAPI.sharedAPI();
        if (api == null) {
            DebugLog.e("AnalyticsUtils.setKISSProperties() - KISSmetrics not initialised");
            return;
        }
        api.set(new HashMap<>(properties));
    }

    private static void record(String event, Map<String, String> properties, KISSmetricsAPI.RecordCondition condition) {
        KISSmetricsAPI api = KISSmetricsAPI.sharedAPI();
        if (api == null) {
            DebugLog.e("AnalyticsUtils - KISSmetrics not initialised, event dropped: " + event);
            return;
        }
        api.record(event, properties, condition);
    }
}
