/*
 * Before each test's Application is created, onSetupApplicationState sets a fixed list of static
 * fields back to their unset value, false for flags and null for instances. This way the app's and
 * its libraries' singletons are built again by that test's start. Each reset goes through clear,
 * which finds the field by reflection. A class or field that cannot be found or written stops the
 * setup at once, with the class and field named.
 */
package com.talnorio.testsupport;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Each Robolectric test starts the app as a new process would: ProjectApp.onCreate initialises
 * Burger (once per process; a second init throws) and registers its managers on the default
 * EventBus (a second registration throws). Robolectric keeps a test class's static state between
 * its tests, so before each test's Application is created this clears what the previous one set.
 * Registered in META-INF/services.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ClassLoader loader = FreshProcess.class.getClassLoader();
        clear(loader, "com.avast.android.burger.Burger", "sInitialized", false);
        clear(loader, "com.avast.android.burger.internal.dagger.ComponentHolder", "sBurgerComponent", null);
        clear(loader, "com.avast.android.burger.internal.BurgerCore", "sInstance", null);
        // The default EventBus is built lazily when its field is null, so the new test's
        // getDefault makes a bus with no registered managers.
        clear(loader, "de.greenrobot.event.EventBus", "defaultInstance", null);
        clear(loader, "com.avast.android.partner.PartnerIdProvider", "sInstance", null);
        clear(loader, "com.talnorio.managers.MyRollIABManager", "sInstance", null);
        clear(loader, "com.talnorio.account.TalnorioAccountHelper", "instance", null);
        clear(loader, "com.facebook.AccessToken", "sCurrent", null);
        clear(loader, "com.facebook.Profile", "sCurrent", null);
        // the library's database and its analysis table, and the once-per-process "all folders" opening
        clear(loader, "com.talnorio.myrollshared.data.DBManager", "instance", null);
        clear(loader, "com.talnorio.myrollshared.processing.CVFeatures", "instance", null);
        // Set back to false so each test's start opens "all folders" again, as a first start in a
        // process does.
        clear(loader, "com.talnorio.application.ProjectApp", "openedAllFolders", false);
        // the analytics SDKs' instances (KISSmetrics stand-in; Firebase Analytics 17.0.0 and its measurement runtime)
        clear(loader, "com.kissmetrics.sdk.KISSmetricsAPI", "sSharedAPI", null);
        clear(loader, "com.google.firebase.analytics.FirebaseAnalytics", "zzabt", null);
        clear(loader, "com.google.android.gms.measurement.internal.zzfj", "zzoa", null);
    }

    private static void clear(ClassLoader loader, String className, String fieldName, Object value) {
        try {
            // The class is loaded without being initialised by this lookup; getDeclaredField finds
            // private fields, but only those declared in that very class.
            Field field = Class.forName(className, false, loader).getDeclaredField(fieldName);
            field.setAccessible(true);
            // The target is null because every field here is static.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            // ClassNotFoundException, NoSuchFieldException and IllegalAccessException all end
            // here, so a renamed field fails loudly instead of leaving the old state in place.
            throw new IllegalStateException("cannot reset " + className + "." + fieldName, e);
        }
    }
}
