/*
 * Listens for network-change broadcasts and posts a NetworkConnectedEvent on the event bus when
 * the device reports a connection. The bus is injected from the feed component again on each
 * broadcast.
 */
package com.avast.android.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.avast.android.feed.events.NetworkConnectedEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.utils.device.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    EventBus mBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentHolder.getFeedComponent().inject(this);
        // If injection left no bus, the broadcast is ignored.
        if (mBus == null) {
            return;
        }
        // A lost connection posts nothing; only connected states are announced.
        if (NetworkUtils.isConnected(context)) {
            mBus.post(new NetworkConnectedEvent());
        }
    }
}
