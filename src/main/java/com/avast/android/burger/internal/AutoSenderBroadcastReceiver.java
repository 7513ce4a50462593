/*
 * Reacts to connectivity broadcasts by asking the scheduler for an immediate "BurgerJob" run when
 * the device is connected and the stored send time lies more than ten seconds back. Settings is
 * fetched from the DI component on the first usable broadcast and kept in a static field. The time
 * check and the timestamp update share one lock, so receivers in this process run them as a single
 * step.
 */
package com.avast.android.burger.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.avast.android.utils.device.NetworkUtils;

import java.util.concurrent.TimeUnit;

/**
 * Broadcast receiver which reacts to network connectivity changes and schedules immediate sending
 * of collected events when needed.
 */
public final class AutoSenderBroadcastReceiver extends BroadcastReceiver {

    /**
     * Minimum gap after the stored send time before another immediate job is requested.
     */
    private static final long WAIT_BEFORE_RESCHEDULE_PERIOD = TimeUnit.SECONDS.toMillis(10);

    private static final Object SYNC = new Object();

    private static volatile Settings sSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        // The presence of EXTRA_NO_CONNECTIVITY alone, whatever its value, ends handling.
        if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
            return;
        }

        BurgerComponent component = ComponentHolder.getBurgerComponent();
        // Until the component is set up there are no settings or scheduler, so the broadcast is
        // dropped.
        if (component == null) {
            LH.burger.v(AutoSenderBroadcastReceiver.class.getName() + " DI F");
            return;
        }
        if (sSettings == null) {
            sSettings = component.getSettings();
        }

        long currentTime = System.currentTimeMillis();

        synchronized (SYNC) {
            if (NetworkUtils.isConnected(context) &&
                    currentTime - WAIT_BEFORE_RESCHEDULE_PERIOD > sSettings.getBurgerJobSendTime()) {
                component.getScheduler().scheduleImmediateJob("BurgerJob");
                sSettings.setBurgerJobSendTime();
            }
        }
    }
}
