/*
 * Opens the app the way its launcher does and records each screen it reaches. Photos are written
 * first, then the media provider is registered, the services the Application queued are run, and
 * the launcher activity is opened. If home started a first-run screen with a continue with ads
 * button, the button is tapped and home is printed again. Services run one after another through
 * runStartedServices, and every opened screen goes through print.
 */
package com.talnorio.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, the way a user opens it (README "Start"; not part of the test
 * suite): the Application from the manifest, sample photos in three folders of the device storage
 * behind the media provider stand-in, the services the start asks for, then the launcher activity
 * and the screens it opens. Each screen is printed (activity, visible texts and buttons) and saved
 * as a PNG under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Relative to the directory the test runs in.
     */
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application: " + app.getClass().getName());

        // Four, three and two photos, each folder with its own base colour.
        samplePhotos("DCIM/Camera", 4, Color.rgb(230, 120, 40));
        samplePhotos("Pictures/Trips", 3, Color.rgb(40, 140, 220));
        samplePhotos("Pictures/Screenshots", 2, Color.rgb(90, 180, 90));
        // Registered after the files are written, so the provider starts over photos that already
        // exist.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Runs the services the Application queued while starting, before any activity opens.
        runStartedServices(app);

        // The launcher intent is resolved from the manifest for this package.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = open(launcher);

        // The first-run screen over home, then "continue with ads" back to home.
        Intent next = shadowOf(home).getNextStartedActivity();
        // The first-run screen is optional; without a started activity only home is shown.
        if (next != null) {
            Activity firstRun = open(next);
            View proceed = firstRun.findViewById(app.getResources().getIdentifier(
                    "single_screen_continue_with_ads_button", "id", app.getPackageName()));
            // Looked up by resource name, so a screen without that button is skipped instead of
            // failing.
            if (proceed != null) {
                System.out.println("START tap: continue with ads");
                proceed.performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        // The tap and the home screen may have queued more services, and they run before home is
        // printed again.
        runStartedServices(app);
        ShadowLooper.idleMainLooper();
        print(home, "home");
    }

    private static void samplePhotos(String folder, int count, int color) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            // Only blue changes between photos, by 30 per index and wrapped at 256; with blue 220
            // the three Trips photos get 220, 250 and 24.
            bitmap.eraseColor(Color.rgb(Color.red(color), Color.green(color), (Color.blue(color) + 30 * i) % 256));
            File file = new File(dir, "IMG_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // The photo with index i is count - i hours old, so IMG_1 is the oldest; in Camera
            // that gives 4, 3, 2 and 1 hours.
            file.setLastModified(System.currentTimeMillis() - (count - i) * 3600_000L);
        }
    }

    /**
     * Runs the services the app started so far (Robolectric only records startService), each to
     * the end of its work.
     */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws Exception {
        Intent intent;
        int id = 1;
        // Loops until the queue is empty, so services started by a service run here are run too;
        // each start gets the next start id.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            System.out.println("START service: " + type.getName());
            Service service = Robolectric.buildService(type, intent).create().startCommand(0, id++).get();
            waitForWorkers();
            // onDestroy is called on the service directly, once its workers have had time to
            // finish.
            service.onDestroy();
        }
    }

    private static void waitForWorkers() throws InterruptedException {
        // Fifty rounds of 100 ms, about five seconds, idling the main looper each round so results
        // posted back from worker threads are handled.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        waitForWorkers();
        Activity activity = controller.get();
        print(activity, type.getSimpleName());
        return activity;
    }

    private static void print(Activity activity, String name) throws Exception {
        System.out.println("START screen: " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        View decor = activity.getWindow().getDecorView();
        printViews(decor, "  ");
        OUT.mkdirs();
        // A decor view that was never laid out has no size, so 1080 by 1920 is used instead.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot: " + png.getPath());
    }

    private static void printViews(View view, String indent) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button is a TextView, so it must be tested first to get the bracketed form; other views
        // with empty text print nothing.
        if (view instanceof Button) {
            System.out.println(indent + "[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Every depth uses the same indent, so the output is a flat list in view order.
                printViews(group.getChildAt(i), indent);
            }
        }
    }
}
