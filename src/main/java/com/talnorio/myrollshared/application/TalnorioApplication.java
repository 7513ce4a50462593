/*
 * Sets up process-wide state once at start: the context, the subclass's configuration, two
 * executors, an image cache sized from the memory class, the database, the session manager and
 * analytics. It then registers media-store observers and starts the first gallery build. All of
 * this state is static, so runAction, runNetwork and the getters work only after onCreate has run.
 * Sessions are tracked by counting started activities across every screen.
 */
package com.talnorio.myrollshared.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kissmetrics.sdk.KISSmetricsAPI;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.imageloading.ImagesCache;
import com.talnorio.myrollshared.managers.AppSessionInfoManager;
import com.talnorio.myrollshared.receivers.ContentRegisterReceiver;
import com.talnorio.myrollshared.receivers.ServicesDispatcherReceiver;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.util.BasicThreadFactory;

import eu.inmite.android.fw.DebugLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base Application of the shared module. It holds the app context, runs background work on the
 * action executor (one thread, in order) and network work on the network executor, owns the image
 * caches, the session manager and the database, and keeps whether a watch is paired.
 * The app supplies its configuration, cache size and session manager through the hooks.
 */
public abstract class TalnorioApplication extends Application {

    /**
     * At most three network tasks run at once; further ones wait in the pool's queue.
     */
    private static final int NETWORK_THREADS = 3;

    protected static Context context;

    protected static AppSessionInfoManager<?> sessionManager;

    protected static boolean hasWear;

    private static ExecutorService sActionExecutor;

    private static ExecutorService sNetworkExecutor;

    private static ImagesCache sImagesCache;

    private static String sReferrerSharingToken;

    /**
     * Number of activities currently between onStart and onStop. It is changed only from the
     * lifecycle callbacks below.
     */
    private int mStartedActivities;

    public static Context getAppContext() {
        return context;
    }

    public static void runAction(Runnable action) {
        // Tasks run one at a time, in submission order, on a single thread, so they never overlap.
        // Calling this before onCreate fails because the executor is still null.
        sActionExecutor.execute(action);
    }

    /**
     * submit wraps the Callable in a Future that is discarded here. An exception it throws is
     * stored in that Future and not reported.
     */
    public static void runAction(Callable<Void> action) {
        sActionExecutor.submit(action);
    }

    public static void runNetwork(Runnable action) {
        // Unlike runAction, up to three of these run at the same time, so their order is not kept.
        sNetworkExecutor.execute(action);
    }

    public static ImagesCache getImagesCache() {
        return sImagesCache;
    }

    public static boolean hasWear() {
        return hasWear;
    }

    public static void setHasWear(boolean wear) {
        hasWear = wear;
    }

    public static String getReferrerSharingToken() {
        return sReferrerSharingToken;
    }

    public static void setReferrerSharingToken(String token) {
        sReferrerSharingToken = token;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Installed before anything else reads the configuration, so later calls get the app's
        // subclass and not a default.
        AppConfiguration.setConfiguration(getSpecificApplicationConfiguration());

        sActionExecutor = Executors.newSingleThreadExecutor(new BasicThreadFactory("talnorio-action"));
        sNetworkExecutor = Executors.newFixedThreadPool(NETWORK_THREADS, new BasicThreadFactory("talnorio-network"));

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int cacheMegaBytes = getCacheSize(activityManager.getMemoryClass());
        DebugLog.d("TalnorioApplication.onCreate() - image cache " + cacheMegaBytes + " MB");
        // The memory class is in megabytes. For example, getCacheSize returning 32 gives an
        // ImagesCache of 32 * 1024 * 1024 = 33554432 bytes.
        sImagesCache = new ImagesCache(cacheMegaBytes * 1024 * 1024);

        // Opens the database before any screen or service asks for it.
        DBManager.getInstance();

        // Created before the callbacks are registered, so the first started activity can open a
        // session.
        sessionManager = createAppSessionInfoManager();
        registerActivityLifecycleCallbacks(new SessionCallbacks());

        // The SDK is started first so that subclass overrides of setKissPropertiesValues act on a
        // running instance.
        initKISSMetrics(this);
        setKissPropertiesValues();

        ContentRegisterReceiver.registerObserver(this);
        // Each change of the media store rebuilds the library; the first build starts now.
        ServicesDispatcherReceiver.register(this, GalleryBuilderService.class, GalleryBuilderService.getIntentFilter());
        // Queued only after the receiver is registered, so a media change during the first build
        // still triggers a rebuild.
        startService(new Intent(this, GalleryBuilderService.class));
    }

    /**
     * The size of the image cache in megabytes for the given memory class of the app.
     */
    public abstract int getCacheSize(int appMemoryInMegaBytes);

    /**
     * Called once in onCreate; its result becomes the shared configuration.
     */
    public abstract AppConfiguration getSpecificApplicationConfiguration();

    protected abstract AppSessionInfoManager<?> createAppSessionInfoManager();

    public abstract boolean isBatteryOptimizationOn();

    /**
     * Starts the KISSmetrics SDK with the configuration's key; AnalyticsUtils sends through it.
     */
    protected void initKISSMetrics(Context context) {
        KISSmetricsAPI.sharedAPI(AppConfiguration.getConfiguration().getKissKey(), context).autoSetAppProperties();
    }

    /**
     * Empty hook, run right after the analytics SDK starts.
     */
    protected void setKissPropertiesValues() {
    }

    /**
     * A session runs from the first started activity to the last stopped one.
     */
    private class SessionCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment compares the old count: going from 0 to 1, as on the first screen of
            // a launch, starts a session.
            if (mStartedActivities++ == 0 && sessionManager != null) {
                sessionManager.startSession();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement: reaching 0 means no activity is started. When one screen opens
            // another, the new one starts before the old one stops, so the count stays above 0 and
            // no session ends.
            if (--mStartedActivities == 0 && sessionManager != null) {
                sessionManager.endSession();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
