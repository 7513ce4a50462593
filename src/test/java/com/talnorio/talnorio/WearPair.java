package com.talnorio.talnorio;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaProvider;
import com.google.android.gms.wearable.WearableNetwork;
import com.talnorio.application.ProjectApp;
import com.talnorio.testsupport.FromStart;
import com.talnorio.wear.WearListenerService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Both ends of the watch sync in one run, joined by the Wearable data-layer stand-in: the watch is
 * the run's Application (MyrollWearApplication) with its listener service; the phone is the app's
 * own ProjectApp, created beside it as its own process would be, with sample photos behind the
 * media provider stand-in (Camera 3, Screenshots 1), its library built by the services its start
 * runs, and its real WearListenerService (the stand-in finds and creates both listener services).
 */
final class WearPair {

    static File[] sCamera;
    static File[] sScreenshots;

    private WearPair() {
    }

    static void connect() throws Exception {
        WearableNetwork.reset();
        // the watch's shared connection starts unused, as in a new process
        ReflectionHelpers.setStaticField(ConnectionManager.class, "instance", null);
        sCamera = FromStart.photos("DCIM/Camera", 3, Color.rgb(230, 120, 40));
        sScreenshots = FromStart.photos("Pictures/Screenshots", 1, Color.rgb(90, 180, 90));
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Application watch = RuntimeEnvironment.getApplication();
        ProjectApp phone = new ProjectApp();
        ReflectionHelpers.callInstanceMethod(Application.class, phone, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, watch.getBaseContext()));
        phone.onCreate();
        FromStart.runStartedServices();
        WearableNetwork.addNode("phone-node", "Phone", phone, WearListenerService.class);
        WearableNetwork.addNode("watch-node", "Watch", watch,
                OngoingNotificationListenerService.class, ErrorService.class);
    }

    /** Runs the main looper (GoogleApiClient connects there) until the condition holds. */
    static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!(condition.getAsBoolean() && WearableNetwork.pendingDeliveries() == 0)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
