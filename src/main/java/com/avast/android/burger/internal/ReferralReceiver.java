/*
 * Handles the install referrer broadcast once. It reads the "referrer" extra, URL-decodes it and,
 * if the result holds a key=value pair, queues a LifecycleApplicationInstalledEvent through
 * BurgerMessageService.addEvent. Settings gate the work, and the receiver turns that gate off
 * after a handled broadcast, so later broadcasts stop at the enabled check.
 */
package com.avast.android.burger.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.LifecycleApplicationInstalledEvent;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.settings.DefaultSettings;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;

/**
 * Loads install referrer details and creates a lifecycle event with the same details.
 *
 */
public final class ReferralReceiver extends BroadcastReceiver {
    /**
     * Stays null when no component was available, and then the event is built with prefix 0.
     */
    BurgerConfig mBurgerConfig;
    Settings mSettings;

    @Override
    public void onReceive(Context context, Intent intent) {
        LH.burger.v("RR.onReceive");
        if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }

        // Without a component, only mSettings is built from DefaultSettings and mBurgerConfig is
        // left unset.
        BurgerComponent burgerComponent = ComponentHolder.getBurgerComponent();
        if (burgerComponent != null) {
            burgerComponent.injectReferralReceiver(this);
        } else {
            LH.burger.d("Using default");
            mSettings = new DefaultSettings(context);
        }

        if (!mSettings.isReferralReceiverEnabled()) {
            LH.burger.v("RR.end");
            return;
        }

        // An empty or missing extra returns before the enabled flag is cleared, so a later
        // broadcast is still processed.
        String rawReferrerString = intent.getStringExtra("referrer");
        if (TextUtils.isEmpty(rawReferrerString)) {
            return;
        }

        String referrerString = Uri.decode(rawReferrerString);
        LH.burger.v("com.android.vending.INSTALL_REFERRER:" + referrerString);

        // A decoded value without "=" sends no event but still clears the flag below; for example,
        // "abc" is dropped for good.
        if (!TextUtils.isEmpty(referrerString) && referrerString.contains("=")) {
            int productEventTypePrefix = (mBurgerConfig != null) ? mBurgerConfig.getProductEventTypePrefix() : 0;
            BurgerMessageService.addEvent(context, new LifecycleApplicationInstalledEvent(productEventTypePrefix, referrerString));
        }
        // Disable the receiver to prevent further use of this receiver
        mSettings.setReferralReceiverEnabled(false);
    }
}
