/*
 * Bootstraps the app process: at start it exits if the device's country is forbidden, otherwise it
 * sets the ad and subscription flags, event bus subscribers, billing, the sticky notification
 * service, analytics and backup listeners. Then it checks the last known location and exits if
 * that places the device in a forbidden country. Several steps go through runAction from the base
 * class. Process-wide state lives in static fields (ad eligibility, backup prompt, folders flag,
 * service connection) that other code reads through static accessors. It also supplies the base
 * class's hooks for cache size, configuration, KISSmetrics setup and properties, and the session
 * info manager.
 */
package com.talnorio.application;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

import com.crashlytics.android.Crashlytics;
import com.talnorio.account.TalnorioAccountHelper;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.MigrationManager;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.AnalyticsManager;
import com.talnorio.managers.HintsManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.managers.MyrollSessionInfoManager;
import com.talnorio.managers.NotificationManager;
import com.talnorio.managers.ServerConfigurationManager;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.DaoHelper;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.managers.InteractionManager;
import com.talnorio.myrollshared.utils.ABTestingUtils;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.screens.sharing.ChooseSharingPlatformFragment;
import com.talnorio.services.BackupService;
import com.talnorio.services.MyrollStickyNotification;
import com.talnorio.util.MyRollUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.kissmetrics.sdk.KISSmetricsAPI;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyRollApplication extends TalnorioApplication {

    public static final boolean DEMO_STATE_ENABLE = false;
    public static final boolean PICASA_CLOUD_ENABLE = true;
    private static final String TALNORIO_LOG_FILE = "talnorio.log";

    private static boolean shouldShowBackup;
    /**
     * Created in onCreate, and both startSticky and stopSticky pass it to the context, so neither
     * may run before onCreate has assigned it.
     */
    private static ServiceConnection stickyConnection;
    /**
     * Stays true until initAdsFlags runs during onCreate, so readers before then see ads allowed.
     */
    private static boolean ADS_ENABLE = true;
    public static boolean SUBSCRIPTION_ENABLED = true;
    public static boolean NEW_SUBSCRIPTIONS_ENABLED = false;
    private static boolean openedAllFolders;

    /**
     * Matched with List.contains, so the country code must exactly equal one of these upper-case
     * entries to switch ads off.
     */
    private static final List<String> COUNTRIES_WITH_NO_ADS = Arrays.asList("IN", "CN", "BR", "RU", "MX", "ID", "MY", "PK", "AR", "SA", "CO", "BD", "TH");


    private static final String TAG = MyRollApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // A forbidden country ends the process before any other initialization here runs.
        if (AndroidUtils.isForbiddenCountry(getApplicationContext())) {
            System.exit(0);
        } else {
            runAction(new Runnable() {
                public void run() {
                    TalnorioApplication.hasWear = AndroidUtils.hasWear();
                }
            });

            MigrationManager.checkMigration();

            initAdsFlags();
            initSubscriptionFlags();

            runAction(new Runnable() {
                public void run() {
                    NotificationManager.registerAlarms(getAppContext(), false);
                    // Each process start increments the stored session count by one.
                    PreferencesManager.setSessionsCount(PreferencesManager.getSessionsCount() + 1);
                }
            });

            EventBus.getDefault().register(InteractionManager.getInstance());
            EventBus.getDefault().register(TalnorioAccountHelper.getInstance());
            EventBus.getDefault().register(HintsManager.getInstance());
            EventBus.getDefault().register(AnalyticsManager.getInstance());

            // Called for its side effect of obtaining the billing manager with this application as
            // context; the returned instance is not kept.
            MyRollIABManager.getInstance(this);

            // The callbacks are empty because binding only serves to have the sticky notification
            // service created and kept while bound; the connection must exist before startSticky
            // below uses it.
            stickyConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };

            // Read once per process; backupShowed later clears only this in-memory copy, not the
            // stored preference.
            shouldShowBackup = PreferencesManager.getShouldShowBackup();

            MyRollApplication.startSticky();

            openedAllFolders = false;
            // The tracker gets advertising id collection enabled, and the tracker object itself is
            // not kept.
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = analytics.newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);

            BackupService.registerToBackupServiceEvents(this);

            // This location-based check can exit the process after the rest of startup has already
            // run.
            runAction(new Runnable() {
                public void run() {
                    boolean isForbidden = isForbiddenCountryBasedOnLastKnownLocation();
                    if (isForbidden) {
                        System.exit(0);
                    }
                }
            });
            ServerConfigurationManager.updateFromServer();

        }
    }

    /**
     * Binds only when showStickyNotification allows it; BIND_AUTO_CREATE makes Android create the
     * service for as long as the binding lasts.
     */
    public static void startSticky() {
        if (MyrollStickyNotification.showStickyNotification()) {
            Intent stickyService = new Intent(getAppContext(), MyrollStickyNotification.class);
            getAppContext().bindService(stickyService, stickyConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Android throws IllegalArgumentException when unbinding a connection that is not bound, so
     * this must follow a startSticky call that actually bound.
     */
    public static void stopSticky() {
        getAppContext().unbindService(stickyConnection);
    }

    @Override
    public int getCacheSize(int memoryClass) {
        // Integer division, e.g. a memory class of 128 gives 12 and anything below 10 gives 0.
        return memoryClass / 10;
    }

    @Override
    public AppConfiguration getSpecificApplicationConfiguration() {
        return new BuildConfiguration();
    }

    @Override
    protected void initKISSMetrics(Context context) {

        try {
            // The shared instance has to be created with the key and context first; the
            // argument-less sharedAPI calls after it reuse that instance.
            KISSmetricsAPI.sharedAPI(AppConfiguration.getConfiguration().getKissKey(), context);
            KISSmetricsAPI.sharedAPI().autoSetAppProperties();
            KISSmetricsAPI.sharedAPI().autoSetHardwareProperties();

            // Install events go out at most once, guarded by a stored flag set only after sending;
            // an exception before the flag is set leaves it unset, so the events are retried on
            // the next start.
            if (!PreferencesManager.wasSentAppInstalledEvent()) {
                AnalyticsUtils.trackEventWithKISS("installed myroll");
                if (TalnorioApplication.hasWear) {
                    AnalyticsUtils.trackEventWithKISS("installed myroll on wear");
                }
                PreferencesManager.sentAppInstalledEvent();
            }
        } catch (Exception e) {

            // Failures initializing KISSMetrics are logged
            // without affecting the user experience.
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void setKissPropertiesValues() {
        // Every value is a string: app presence checks become "yes" or "no" and the smart mode
        // state becomes "on" or "off".
        HashMap<String, String> properties = new HashMap<>();
        properties.put("os", "android");
        properties.put("country", AndroidUtils.getCountryCode());
        properties.put("language", Locale.getDefault().getLanguage());

        properties.put("full device type", AndroidUtils.getDeviceType());
        properties.put("has whatsapp app", ChooseSharingPlatformFragment.findWhatsappClient(getPackageManager()) != null ? "yes" : "no");
        properties.put("has kakao app", ChooseSharingPlatformFragment.findKakaoClient(getPackageManager()) != null ? "yes" : "no");
        properties.put("has line app", ChooseSharingPlatformFragment.findLineClient(getPackageManager()) != null ? "yes" : "no");
        properties.put("has odnoklassniki app", ChooseSharingPlatformFragment.findOdnoklassnikiClient(getPackageManager()) != null ? "yes" : "no");
        properties.put("has QQ app", ChooseSharingPlatformFragment.findQQClient(getPackageManager()) != null ? "yes" : "no");
        properties.put("has wechat app", ChooseSharingPlatformFragment.findWechatClient(getPackageManager()) != null ? "yes" : "no");

        properties.put("supports smart mode", MyRollUtils.shouldSupportSmartMode() ? "yes" : "no");
        properties.put("smart mode state", PreferencesManager.isSmartModeOn() ? "on" : "off");

        properties.put("total photos", String.valueOf(DaoHelper.getPhotos(1).count()));
        properties.put("total videos", String.valueOf(DaoHelper.getVideos(1).count()));
        properties.put("total folders", String.valueOf(DaoHelper.getFolders(1).count()));
        properties.put("total moments", String.valueOf(DaoHelper.getMomentsCount(1)));

        AnalyticsUtils.setKISSProperties(properties);
    }

    /**
     * Reflects only the country-list check from initAdsFlags, not purchase state.
     */
    public static boolean areAdsAllowedInThisGeo() {
        return ADS_ENABLE;
    }

    private void initAdsFlags() {
        // Example: a code of "BR" turns ads off, while "US" leaves them on.
        ADS_ENABLE = !COUNTRIES_WITH_NO_ADS.contains(AndroidUtils.getCountryCode());
    }

    private void initSubscriptionFlags() {
        // Decides the second subscription popup only while no decision has been stored. It is
        // shown to users whose subscription values were initialized in an earlier run, whose first
        // session was handled and who are not subscribed, and they are also marked as returning.
        // This block must stay before the initialization below: on a first run
        // didInitializeSubscriptionValues is still false here, so the popup is switched off.
        if (!PreferencesManager.didSetShouldViewSecondSubscriptionPopup()) {
            if (PreferencesManager.didInitializeSubscriptionValues() && PreferencesManager.isFirstSessionHandled()
                    && !MyRollIABManager.getInstance(this).isSubscribed()) {
                PreferencesManager.setShouldViewSecondSubscriptionPopup(true);
                PreferencesManager.setIsReturningUserForSubscription(true);
            } else {
                PreferencesManager.setShouldViewSecondSubscriptionPopup(false);
            }
        }
        // One-time setup: a user counts as returning when the first session was handled but A/B
        // testing never initialized subscription. The popup flags follow the current state (no
        // Google Photos user, smart mode on, at least one hidden folder). Marking the values
        // initialized last means an exception midway lets the setup run again next start.
        if (!PreferencesManager.didInitializeSubscriptionValues()) {
            if (PreferencesManager.isFirstSessionHandled() && !ABTestingUtils.getInstance().didInitializeSubscription()) {
                PreferencesManager.setIsReturningUserForSubscription(true);
            } else {
                PreferencesManager.setIsReturningUserForSubscription(false);
            }
            PreferencesManager.setShouldIncludeGooglePhotosInSubscription(!PicasaSessionManager.getInstance().hasUser());
            PreferencesManager.setShouldViewSmartModeSubscriptionPopup(PreferencesManager.isSmartModeOn());
            List<Folder> hiddenFolders = DaoHelper.getHiddenFoldersQueryBuilder(1).list();
            PreferencesManager.setShouldViewHiddenFoldersSubscriptionPopup(hiddenFolders.size() > 0);
            PreferencesManager.initializedSubscriptionValues();
        }

        // Requests monthly and yearly product details through runAction once the flags are
        // settled.
        runAction(new Runnable() {
            @Override
            public void run() {
                MyRollIABManager.getInstance(getAppContext()).getMonthlySkuDetails();
                MyRollIABManager.getInstance(getAppContext()).getYearlySkuDetails();
            }
        });
    }

    public static String getLogFilePath() {
        return getAppContext().getFilesDir().getAbsolutePath() + File.separator + TALNORIO_LOG_FILE;
    }

    public static int getImageQuality() {
        // Defaults to 4 when no quality has been stored.
        return getAppContext().getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE).getInt("img_quality", 4);
    }

    public static void setImageQuality(int quality) {
        SharedPreferences sharedPref = TalnorioApplication.getAppContext().getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("img_quality", quality);
        // commit writes synchronously; its boolean success result is ignored.
        editor.commit();
    }

    @Override
    protected MyrollSessionInfoManager createAppSessionInfoManager() {
        return new MyrollSessionInfoManager();
    }

    public static MyrollSessionInfoManager getAppSessionInfoManager() {
        // The cast succeeds only while sessionManager holds a MyrollSessionInfoManager, such as
        // the one createAppSessionInfoManager returns.
        return (MyrollSessionInfoManager) sessionManager;
    }

    public static boolean isShouldShowBackup() {
        return shouldShowBackup;
    }

    public static void backupShowed() {
        shouldShowBackup = false;
    }

    /**
     * Process-wide flag that onCreate resets to false on every start.
     */
    public static boolean isOpenedAllFolders() {
        return openedAllFolders;
    }

    public static void setOpenedAllFolders(boolean openedAllFolders) {
        MyRollApplication.openedAllFolders = openedAllFolders;
    }

    @Override
    public boolean isBatteryOptimizationOn() {
        return false;
    }

    /**
     * Reverse-geocodes the network provider's last known location and checks its upper-cased
     * country code against the forbidden list. Any missing link (no location service, no cached
     * fix, no address, no country code) yields false, so an unknown location never exits the app.
     */
    private boolean isForbiddenCountryBasedOnLastKnownLocation() {
        try {
            if (getSystemService(Context.LOCATION_SERVICE) != null) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    // Uses only a cached fix, so no new location request is made; without location
                    // permission this throws SecurityException, which the catch turns into false.
                    Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (lastKnownLocation != null) {
                        Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                        // Asks for at most one address; Geocoder throws IOException when its
                        // lookup service is unavailable, which also ends in false.
                        List<Address> addresses = gcd.getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
                        if (addresses != null && addresses.size() > 0) {
                            String countryCode = addresses.get(0).getCountryCode();
                            if (countryCode != null) {
                                countryCode = countryCode.toUpperCase();
                                if (AndroidUtils.FORBIDDEN_COUNTRIES.contains(countryCode)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            // Any Exception thrown while checking for a forbidden country
            // is logged without affecting the user experience.
            Crashlytics.logException(e);
            return false;
        }
    }

}
