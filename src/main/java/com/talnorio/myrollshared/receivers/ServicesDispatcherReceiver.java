/*
 * Forwards matching broadcasts to one service each. register builds an IntentFilter from the
 * action list, registers a new receiver for it and returns that receiver for later unregistering.
 * onReceive then turns each broadcast into an explicit service intent.
 */
package com.talnorio.myrollshared.receivers;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import eu.inmite.android.fw.DebugLog;

import java.util.List;

/**
 * Starts a service with each broadcast whose action its static getIntentFilter() lists; the
 * broadcast's action and extras go along. One receiver is registered per service while the
 * application runs, so the services chain through the IntentActions broadcasts.
 */
public class ServicesDispatcherReceiver extends BroadcastReceiver {

    private final Class<? extends Service> mService;

    public ServicesDispatcherReceiver(Class<? extends Service> service) {
        mService = service;
    }

    /**
     * Registers a dispatcher that starts the service for the actions.
     */
    public static ServicesDispatcherReceiver register(Context context, Class<? extends Service> service, List<String> actions) {
        IntentFilter filter = new IntentFilter();
        // An empty list gives a filter with no actions, so the receiver never fires.
        for (String action : actions) {
            filter.addAction(action);
        }
        ServicesDispatcherReceiver receiver = new ServicesDispatcherReceiver(service);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The app's own actions come from the app; the system's reach a not exported receiver too.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Releases before Android 13 take no export flag in this call.
            context.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.d("ServicesDispatcherReceiver.onReceive() - " + intent.getAction() + " -> " + mService.getSimpleName());
        // The copy keeps the broadcast's action, data and extras; setClass then makes it an
        // explicit intent for mService, so only that service receives it.
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, mService);
        context.startService(serviceIntent);
    }
}
