/*
 * Sets up process-wide state when the app process starts, and exposes static getters for the
 * values it sets. onCreate reads the version and debug flag, configures logging, builds the Dagger
 * component and injects itself. It then starts telemetry, billing, tracking opt-out, migrations,
 * alarms, event-bus subscribers, the bound sticky-notification service and broadcast-dispatched
 * services. The order matters: logging reads the debug flag, and telemetry and the feed helper
 * need the component. The static flags hold their Java defaults, and ads stay enabled, until
 * onCreate sets them. The process exits when either of two country checks reports a forbidden
 * country.
 */
package com.talnorio.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.avast.android.burger.BurgerInterface;
import com.avast.android.logging.Alf;
import com.crashlytics.android.Crashlytics;
import com.talnorio.dagger.AppComponent;
import com.talnorio.dagger.AppModule;
import com.talnorio.dagger.DaggerAppComponent;
import com.talnorio.talnorio.R;
import com.talnorio.gdpr.GdprService;
import com.talnorio.groupingdb.MigrationManager;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.AnalyticsManager;
import com.talnorio.managers.FeedHelper;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.MyrollSessionInfoManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.myrollshared.receivers.ServicesDispatcherReceiver;
import com.talnorio.services.PicasaGalleryBuilderService;
import com.talnorio.myrollshared.services.DuplicatesService;
import com.talnorio.myrollshared.services.PhotoClassifierService;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.services.MRCVService;
import com.talnorio.services.MyRollDuplicatesService;
import com.talnorio.services.MyRollPhotoClassifierService;
import com.talnorio.services.MyrollStickyNotification;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;
import com.talnorio.util.AnalyticsOptOutHelper;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ProjectApp extends TalnorioApplication {

    public static final boolean DEMO_STATE_ENABLE = false;
    public static final boolean PICASA_CLOUD_ENABLE = true;
    public static final boolean SUBSCRIPTION_ENABLED = true;

    /**
     * Assigned in onCreate just before the first startSticky; both callbacks are empty, so the
     * binding is held only so the sticky service can run, and stopSticky unbinds this same object.
     */
    private static ServiceConnection stickyConnection;

    /**
     * Upper-case two-letter codes; initAdsFlags compares AndroidUtils.getCountryCode() against
     * them with exact string equality.
     */
    private static final List<String> COUNTRIES_WITH_NO_ADS = Arrays.asList("IN", "CN", "BR", "RU", "MX", "ID", "MY", "PK", "AR", "SA", "CO", "BD", "TH");

    /**
     * Stays true until initAdsFlags runs in onCreate, so areAdsAllowedInThisGeo reports true
     * before that.
     */
    private static boolean ADS_ENABLE = true;

    private static int sAppVersionCode;

    private static String sAppVersionName;

    private static boolean sIsGradleBuild;

    private static boolean sIsDebugBuild;

    private static boolean openedAllFolders;

    private static final String TALNORIO_LOG_FILE = "talnorio.log";

    private AppComponent mAppComponent;

    @Inject BurgerInterface mBurgerInterface;

    @Inject FeedHelper mFeedHelper;

    public static boolean isSnapshotBuild() {
        return false;
    }

    public static ProjectApp getInstance() {
        return (ProjectApp) getAppContext();
    }

    /**
     * Binds only when MyrollStickyNotification.showStickyNotification() is true; with
     * BIND_AUTO_CREATE, Android creates the service if needed and keeps it while the binding
     * exists.
     */
    public static void startSticky() {
        if (MyrollStickyNotification.showStickyNotification()){
            Intent stickyIntent = new Intent(getAppContext(), MyrollStickyNotification.class);
            getAppContext().bindService(stickyIntent, stickyConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Android throws IllegalArgumentException when unbinding a connection that is not bound, so
     * call this only after a startSticky that actually bound.
     */
    public static void stopSticky() {
        getAppContext().unbindService(stickyConnection);
    }

    public static boolean areAdsAllowedInThisGeo() {
        return ADS_ENABLE;
    }

    /**
     * For example, <filesDir>/talnorio.log inside the app's private files directory.
     */
    public static String getLogFilePath() {
        return getAppContext().getFilesDir().getAbsolutePath()
                + File.separator
                + TALNORIO_LOG_FILE;
    }

    public static int getImageQuality() {
        SharedPreferences preferences = TalnorioApplication.getAppContext()
                .getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(),
                        Context.MODE_PRIVATE);
        // Falls back to 4 when "img_quality" was never written to the configured preferences file.
        return preferences.getInt("img_quality", 4);
    }

    public static void setImageQuality(int imageQuality) {
        SharedPreferences preferences = TalnorioApplication.getAppContext()
                .getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("img_quality", imageQuality);
        // commit writes synchronously on the calling thread; its boolean result is ignored here.
        editor.commit();
    }

    public static MyrollSessionInfoManager getAppSessionInfoManager() {
        // createAppSessionInfoManager below returns a MyrollSessionInfoManager, which is the type
        // this cast expects.
        return (MyrollSessionInfoManager) sessionManager;
    }

    public static boolean isOpenedAllFolders() {
        return openedAllFolders;
    }

    public static void setOpenedAllFolders(boolean openedAllFolders) {
        ProjectApp.openedAllFolders = openedAllFolders;
    }

    public static boolean isGradleBuild() {
        return sIsGradleBuild;
    }

    public static boolean isIDEBuild() {
        return !sIsGradleBuild;
    }

    public static int getAppVersionCode() {
        return sAppVersionCode;
    }

    public static String getAppVersionName() {
        return sAppVersionName;
    }

    public static boolean isDebugBuild() {
        return sIsDebugBuild;
    }

    public static boolean isReleaseBuild() {
        return !sIsDebugBuild;
    }

    @Override
    public boolean isBatteryOptimizationOn() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run first: initLogging and its startup log line read isDebugBuild(), which is set
        // here.
        initPackageInfo();

        initLogging();
        // Builds mAppComponent and fills mBurgerInterface and mFeedHelper, so it must come before
        // initBurger, provideAppTracker and mFeedHelper.initializeFeed.
        initDagger();
        initBurger();
        MyRollIABManager.getInstance(this);

        // Ends the process before tracking, receivers or the sticky service are started.
        if (AndroidUtils.isForbiddenCountry(getApplicationContext())) {
            System.exit(0);
            return;
        }

        AppTracker appTracker = mAppComponent.provideAppTracker();
        // The opt-out is the inverse of the stored GDPR consent: consent false gives opt-out true.
        AnalyticsOptOutHelper.setOptOut(context, appTracker, !PreferencesManager.isGdprThirdPartyAnalyticsEnabled());

        runAction(new Runnable() {
            @Override public void run() {
                DebugLog.d("ProjectApp.run() - AndroidUtils.hasWear()");
                // The WEAR_ENABLED event is tracked only when a wearable is found.
                hasWear = AndroidUtils.hasWear();
                if (hasWear){
                    appTracker.trackEvent(new CustomEvent(Categories.WEAR, CustomEvent.Actions.WEAR_ENABLED));
                }

                DebugLog.d("ProjectApp.run() - AndroidUtils.hasWear() - finished");
            }
        });

        MigrationManager.checkMigration();

        initAdsFlags();

        runAction(new Runnable() {
            @Override
            public void run() {
                NotificationManager.registerAlarms(getAppContext(), false);

                // Adds one to the stored session count on each process start that gets this far.
                PreferencesManager.setSessionsCount(PreferencesManager.getSessionsCount() + 1);
            }
        });

        // These three singletons receive EventBus posts for the life of the process, since nothing
        // here unregisters them.
        EventBus.getDefault().register(InteractionManager.getInstance());
        EventBus.getDefault().register(HintsManager.getInstance());
        EventBus.getDefault().register(AnalyticsManager.getInstance());

        stickyConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        // Comes after stickyConnection is assigned just above, so the bind uses a real connection.
        startSticky();

        // The smart-mode analysis: clustering finished or the charger plugged in starts the image
        // analysis; its end starts the similar-photos and classifier services.
        ServicesDispatcherReceiver.register(this, MRCVService.class, MRCVService.getIntentFilter());
        ServicesDispatcherReceiver.register(this, MyRollDuplicatesService.class, DuplicatesService.getIntentFilter());
        ServicesDispatcherReceiver.register(this, MyRollPhotoClassifierService.class, PhotoClassifierService.getIntentFilter());
        // New photos update the sticky notification.
        ServicesDispatcherReceiver.register(this, MyrollStickyNotification.class, MyrollStickyNotification.getIntentFilter());
        ServicesDispatcherReceiver.register(this, PicasaGalleryBuilderService.class, PicasaGalleryBuilderService.getIntentFilter());

        // Resets the static flag on each process start.
        openedAllFolders = false;

        runAction(new Runnable() {
            @Override
            public void run() {
                // A second country check, based on the last known network location; it runs after
                // all receivers are registered.
                if (isForbiddenCountryBasedOnLastKnownLocation()) {
                    System.exit(0);
                    return;
                }
            }
        });

        // mFeedHelper was set by mAppComponent.inject in initDagger.
        mFeedHelper.initializeFeed();

        initGdpr();
    }

    private void initGdpr() {
        GdprService.getInstance().initIfNeeded();
    }

    private void initPackageInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            sAppVersionCode = packageInfo.versionCode;
            sAppVersionName = packageInfo.versionName;
            // Debug means the installed package carries the FLAG_DEBUGGABLE bit.
            sIsDebugBuild = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            // A non-debuggable build is still treated as debug when the resource flag allows it
            // and a file named avast-debug exists at the external storage root.
            if (!sIsDebugBuild && getResources().getBoolean(R.bool.config_fw_allowForceDebug)) {
                if (new File(Environment.getExternalStorageDirectory(), "avast-debug").exists()) {
                    sIsDebugBuild = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version code stays 0, the name null and the debug flag false.
            DebugLog.e(e.getMessage(), e);
        }
    }

    private void initLogging() {
        // for debug build, switch debug logging always on
        if (isDebugBuild()) {
            DebugLog.setDebugLoggingEnabled(true);
        } else {
            // The resource string must name a DebugLog.Level constant exactly; Enum.valueOf throws
            // IllegalArgumentException otherwise.
            DebugLog.setLoggingLevel(DebugLog.Level.valueOf(getString(R.string.config_fw_logLevelForNonDebugBuilds)));
        }
        // set production tag for logging
        if (!TextUtils.isEmpty(getString(R.string.config_fw_logtag))) {
            DebugLog.setDefaultLogTag(getString(R.string.config_fw_logtag));
        }
        Alf.addLogger(DebugLogAlfLogger.INSTANCE);

        DebugLog.i("App started, release build: " + isReleaseBuild() + ", debug build: "
                + isDebugBuild() + ", gradle build: " + isGradleBuild());
    }

    private void initDagger() {
        // AppModule wraps this instance, so Application and Context in the graph are this object;
        // inject then writes the two @Inject fields through ProjectApp_MembersInjector.
        mAppComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        mAppComponent.inject(this);
    }

    public AppComponent getComponent() {
        return mAppComponent;
    }

    private void initBurger() {
        // The return value is discarded; the call ensures the singleton BurgerInterface exists,
        // created once through BurgerModule.provideBurger and Burger.init.
        mAppComponent.getBurger();
    }

    @Override
    public int getCacheSize(int appMemoryInMegaBytes) {
        // Integer division truncates: 256 MB gives 25, and anything under 10 gives 0.
        return appMemoryInMegaBytes / 10;
    }

    @Override
    public AppConfiguration getSpecificApplicationConfiguration() {
        return new AppConfiguration();
    }


    private void initAdsFlags() {
        // For example, "IN" disables ads and "US" keeps them; a null code is not in the list, so
        // ads stay enabled.
        ADS_ENABLE = !COUNTRIES_WITH_NO_ADS.contains(AndroidUtils.getCountryCode());
    }

    @Override
    protected MyrollSessionInfoManager createAppSessionInfoManager() {
        return new MyrollSessionInfoManager();
    }

    /**
     * Returns false when any step yields nothing: no location service, no last network location,
     * no geocoder address or no country code. Any exception, such as a SecurityException without
     * location permission or an IOException from the geocoder, is logged, sent to Crashlytics and
     * also yields false. Only the first geocoded address is used, and its code is upper-cased
     * before the FORBIDDEN_COUNTRIES lookup.
     */
    private boolean isForbiddenCountryBasedOnLastKnownLocation() {
        try {

        if (getSystemService(Context.LOCATION_SERVICE) != null) {
            LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
                    final List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    if (addresses != null && addresses.size() > 0) {
                        String country = addresses.get(0).getCountryCode();
                        if (country != null) {
                            country = country.toUpperCase();
                            if (AndroidUtils.FORBIDDEN_COUNTRIES.contains(country)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        } catch (Exception e) {
            Log.e("Location exception", e.getMessage(), e);
            Crashlytics.logException(e);
        }

        return false;
    }
}
