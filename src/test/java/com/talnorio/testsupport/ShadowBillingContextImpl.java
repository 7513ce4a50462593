/*
 * Shadows ContextImpl.bindService for every test. An intent with the billing bind action gets the
 * binder from InAppBillingServiceStandIn.get, delivered to the caller's connection through the
 * main looper. Any other intent goes to Robolectric's usual handling, and the flags are passed on
 * for those only.
 */
package com.talnorio.testsupport;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Every test's device has the billing stand-in where the Play Store's billing service would be:
 * binding with its action connects to InAppBillingServiceStandIn (from the first binding on, as the
 * app binds when it is created). Registered for all tests in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowBillingContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent service, final ServiceConnection conn, int flags) {
        // The constant is compared first, so an intent with no action simply falls through.
        if (!InAppBillingServiceStandIn.BIND_ACTION.equals(service.getAction())) {
            return super.bindService(service, conn, flags);
        }
        // Posting makes onServiceConnected arrive after bindService returns, as it does on a
        // device; it runs when the main looper next runs, for example in FromStart.idle.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                conn.onServiceConnected(new ComponentName("com.android.vending", "InAppBillingService"),
                        InAppBillingServiceStandIn.get());
            }
        });
        // True tells the caller the binding was accepted.
        return true;
    }
}
