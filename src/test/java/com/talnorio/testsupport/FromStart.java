package com.talnorio.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start for tests that go on from it: sample photos in three folders behind the media
 * provider stand-in, the launcher (first-run screen, "continue with ads"), back on the home screen
 * with the library built. Then {@link #open} follows the screens the app itself starts.
 */
public final class FromStart {

    /** The screens opened so far, for {@link #leave}. */
    private static final List<ActivityController<? extends Activity>> sOpened = new ArrayList<>();

    private FromStart() {
    }

    /** Camera 4, Trips 3, Screenshots 2 photos, then the start; returns the home screen. */
    public static Activity home() throws Exception {
        photos("DCIM/Camera", 4, Color.rgb(230, 120, 40));
        photos("Pictures/Trips", 3, Color.rgb(40, 140, 220));
        photos("Pictures/Screenshots", 2, Color.rgb(90, 180, 90));
        return launch();
    }

    /** The start over the photos already on the device storage; returns the home screen. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        runStartedServices();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = open(launcher);
        Intent firstRun = shadowOf(home).getNextStartedActivity();
        if (firstRun != null) {
            Activity promo = open(firstRun);
            promo.findViewById(id("single_screen_continue_with_ads_button")).performClick();
        }
        runStartedServices();
        return home;
    }

    /** Photos of one colour per folder (a little lighter each), one hour apart, oldest first. */
    public static File[] photos(String folder, int count, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(Color.red(color), Color.green(color), (Color.blue(color) + 30 * i) % 256));
            files[i] = new File(dir, "IMG_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            files[i].setLastModified(System.currentTimeMillis() - (count - i) * 3600_000L);
        }
        return files;
    }

    /** Opens the screen an intent names (created, started, resumed) and lets its work finish. */
    public static Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        sOpened.add(controller);
        Activity activity = controller.get();
        idle();
        return activity;
    }

    /** The user leaves the app: every screen opened so far is paused, stopped and destroyed, newest first. */
    public static void leave() throws InterruptedException {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sOpened.get(i).pause().stop().destroy();
        }
        sOpened.clear();
        idle();
    }

    /** Opens the screen that {@code from} started last. */
    public static Activity next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Runs the services the app started so far (Robolectric only records them) to their end. */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        int startId = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, startId++).get();
            idle();
            service.onDestroy();
        }
    }

    /** Lets the main looper and the app's worker threads finish what they were given. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The visible texts under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
