/*
 * Keeps a daily keep-alive broadcast scheduled and starts KeepAliveService each time it fires.
 * register creates one repeating alarm at a random time of day, unless a matching alarm already
 * exists. onReceive calls register again after boot, because Android clears alarms on reboot, and
 * starts the service when the keep-alive action arrives.
 */
package com.talnorio.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;
import java.util.Random;

public class KeepAliveReciever extends BroadcastReceiver {

	private static final String TAG = "talnorio_keep_alive";

	public static final String KEEPALIVE_ACTION = "com.talnorio.KEEPALIVE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "keep alive reciever with: " + intent);
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			register(context);
		} else if (intent.getAction().equals(KEEPALIVE_ACTION)) {
			Intent keepAliveService = new Intent(context, KeepAliveService.class);
			context.startService(keepAliveService);
		}
	}

	public static void register(Context context) {
		Intent keepaliveIntent = new Intent(context, KeepAliveReciever.class);
		keepaliveIntent.setAction(KeepAliveReciever.KEEPALIVE_ACTION);
		// Only schedule the daily alarm if it is not already scheduled
		PendingIntent isRegistered = PendingIntent.getBroadcast(context, 0, keepaliveIntent, PendingIntent.FLAG_NO_CREATE);
		if (isRegistered == null) {
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, keepaliveIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// Any alarm still bound to this PendingIntent is removed before the new one is set.
			alarm.cancel(pendingIntent);

			// Random time of day, so that devices do not all report at once
			Calendar time = Calendar.getInstance();
			Random rand = new Random();
			// The time is set on today's date, so it may already be past; AlarmManager then fires
			// at once. For example, registering at 15:00 with a drawn time of 09:12:40 gives one
			// broadcast right away, then one at 09:12:40 each day.
			time.set(Calendar.HOUR_OF_DAY, rand.nextInt(24));
			time.set(Calendar.MINUTE, rand.nextInt(60));
			time.set(Calendar.SECOND, rand.nextInt(60));

			alarm.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
		}
	}
}
