/*
 * Dagger module that configures and starts the Burger telemetry client as a singleton. The
 * client's identity comes from the installation UUID and the device profile id, and its product
 * fields from fixed codes and the app version name. ProjectApp.initPackageInfo must already have
 * run, or the version is null; onCreate does this before building the component. The pro/free
 * variant is read from billing once, when the binding is first created.
 */
package com.talnorio.dagger;

import android.app.Application;
import android.util.Log;

import com.avast.android.burger.Burger;
import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.BurgerInterface;
import com.avast.android.common.hardware.ProfileIdProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.tracking.burger.ProjectBurgerConfigProvider;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;

@Module
public class BurgerModule {

    public static final int PRODUCT_EVENT_TYPE_PREFIX = 57;

    private static final int PRODUCT_CODE = 96;

    private static final int PRODUCT_PRO = 2;

    private static final int PRODUCT_FREE = 1;

    /**
     * 24 hours, that is 86,400,000 ms, used as the heartbeat interval.
     */
    private static final long RUN_INTERVAL = TimeUnit.HOURS.toMillis(24);

    @Provides
    @Singleton
    ProjectBurgerConfigProvider provideBurgerConfigProvider() {
        return new ProjectBurgerConfigProvider();
    }

    @Provides
    @Singleton
    BurgerInterface provideBurger(
            ProjectBurgerConfigProvider provider, Application application, OkHttpClient okHttpClient) {

        BurgerConfig.Builder burgerConfigBuilder = BurgerConfig.newBuilder();
        burgerConfigBuilder.setGuid(PreferencesManager.getInstallationUUID());
        burgerConfigBuilder.setProfileId(ProfileIdProvider.getProfileId(application));
        burgerConfigBuilder.setProductCode(PRODUCT_CODE);
        burgerConfigBuilder.setProductVersion(ProjectApp.getAppVersionName());
        burgerConfigBuilder.setProductEventTypePrefix(PRODUCT_EVENT_TYPE_PREFIX);
        // A premium user sends variant 2 and any other user sends 1.
        burgerConfigBuilder.setVariant(MyRollIABManager.getInstance(application).isPremiumEnabled() ?
                PRODUCT_PRO : PRODUCT_FREE);

        burgerConfigBuilder.setHeartBeatInterval(RUN_INTERVAL);

        burgerConfigBuilder.setOkHttpClient(okHttpClient);
        // The telemetry server from the system property "avast.burger.url" (a local server in
        // tests), the SDK's own otherwise.
        if (System.getProperty("avast.burger.url") != null) {
            burgerConfigBuilder.setBurgerBackendUrl(System.getProperty("avast.burger.url"));
        }

        // Set after the system-property URL, so in a snapshot build this stage URL replaces it.
        if (ProjectApp.isSnapshotBuild()) {
            burgerConfigBuilder.setLogLevel(Log.VERBOSE);
            burgerConfigBuilder.setBurgerBackendUrl("https://analytics-stage.example");
        }

        // Burger.init builds the client from the finished config and the config provider; the
        // component keeps the returned instance as the one BurgerInterface.
        return Burger.init(application, burgerConfigBuilder.build(), provider);
    }
}
