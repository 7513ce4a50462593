/*
 * Has two roles. The static openCustomTab picks a browser package for each URI and launches the
 * tab or the fallback. An instance keeps one service connection to a browser's custom tabs
 * service. bindCustomTabsService sets up the connection, the callback methods fill and clear the
 * client and session, and unbindCustomTabsService tears everything down. The instance should be
 * unbound with the same activity it was bound to.
 */
package com.avast.android.feed.actions.customtab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;

import com.avast.android.feed.utils.LH;

import java.util.List;

/**
 * Binds to the custom tabs service of the browser while the feed is shown (so tabs open fast) and opens URIs in a
 * custom tab, or through the given fallback when no browser supports custom tabs.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback {

    /**
     * Created when the service connects. Cleared on disconnect or unbind.
     */
    private CustomTabsSession mCustomTabsSession;

    /**
     * Non-null only while connected. Its presence makes a repeated bind a no-op.
     */
    private CustomTabsClient mClient;

    /**
     * Kept so unbind can pass the exact object that was bound. Null means there is nothing to
     * unbind.
     */
    private CustomTabsServiceConnection mConnection;

    /**
     * Opens the URI in a custom tab if possible, otherwise hands it to the fallback.
     *
     * @param context          context to start the tab from (a non-activity context starts it in a new task)
     * @param customTabsIntent the intent of the tab
     * @param uri              the URI to open
     * @param fallback         called when no custom tabs provider is installed, may be null
     */
    public static void openCustomTab(@NonNull Context context, @NonNull CustomTabsIntent customTabsIntent,
                                     @NonNull Uri uri, @Nullable CustomTabFallback fallback) {
        String packageName = getPackageNameToUse(context, uri);

        // With no provider and no fallback, the call does nothing and the URI is not opened.
        if (packageName == null) {
            if (fallback != null) {
                fallback.openUri(context, uri);
            }
        } else {
            // Pins the launch to the chosen browser package rather than letting the system choose
            // among every handler.
            customTabsIntent.intent.setPackage(packageName);
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // the launch fails.
            if (!(context instanceof Activity)) {
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            customTabsIntent.launchUrl(context, uri);
        }
    }

    /**
     * @return the package of the default (or first) browser handling the URI that offers the custom tabs service,
     * null when there is none.
     */
    @Nullable
    static String getPackageNameToUse(@NonNull Context context, @NonNull Uri uri) {
        PackageManager pm = context.getPackageManager();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Flags 0 resolve the single activity the system would open for a plain view of this URI.
        // Its package is used only to prefer that browser.
        ResolveInfo defaultHandler = pm.resolveActivity(viewIntent, 0);
        String defaultPackage = defaultHandler != null && defaultHandler.activityInfo != null
            ? defaultHandler.activityInfo.packageName : null;

        String found = null;
        List<ResolveInfo> handlers = pm.queryIntentActivities(viewIntent, 0);
        // Example: handlers are A and B in query order, B is the default, and both expose the
        // service. The loop returns B when it reaches it. If B lacked the service, the result
        // would be A, the first supporting handler.
        for (ResolveInfo info : handlers) {
            String packageName = info.activityInfo.packageName;
            Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(packageName);
            // A non-null service resolution means the package offers the custom tabs connection
            // service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                if (packageName.equals(defaultPackage)) {
                    return packageName;
                }
                // Only the first supporting package is remembered. Later ones never replace it.
                if (found == null) {
                    found = packageName;
                }
            }
        }
        return found;
    }

    /**
     * Binds the activity to the custom tabs service, when a provider exists.
     */
    public void bindCustomTabsService(Activity activity) {
        // Skips when already connected. A bind that is still pending leaves mClient null, so a
        // second call can bind again.
        if (mClient != null || activity == null) {
            return;
        }

        // A bare http URI is used to find a browser in general, not a handler for one specific
        // link.
        String packageName = getPackageNameToUse(activity, Uri.parse("http://"));
        if (packageName == null) {
            return;
        }

        // This helper is passed as the connection's callback target.
        mConnection = new ServiceConnection(this);
        // A failed bind clears the connection, so a later unbind returns early instead of
        // unbinding a connection that was never registered.
        if (!CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection)) {
            mConnection = null;
        }
    }

    /**
     * Unbinds the activity from the custom tabs service.
     */
    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null || activity == null) {
            return;
        }
        try {
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered. That case is only logged.
            activity.unbindService(mConnection);
        } catch (IllegalArgumentException e) {
            LH.feed.d("Custom tabs service was not bound: " + e.getMessage());
        }
        // All state is cleared even when unbinding threw, so the next bind starts fresh.
        mClient = null;
        mCustomTabsSession = null;
        mConnection = null;
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
        // Asks the browser to warm up, using flags 0.
        mClient.warmup(0L);
        // Opens a session with no navigation callback.
        mCustomTabsSession = mClient.newSession(null);
    }

    @Override
    public void onServiceDisconnected() {
        mClient = null;
        mCustomTabsSession = null;
    }

    /**
     * Opens the URI when no custom tabs provider is installed.
     */
    public interface CustomTabFallback {
        void openUri(Context context, Uri uri);
    }
}
