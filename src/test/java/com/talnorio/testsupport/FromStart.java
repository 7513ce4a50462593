/*
 * Drives the app through Robolectric as a user would, from a first start onward. home writes
 * sample photos and calls launch, which registers the media provider, runs the services recorded
 * so far, opens the launcher screen and, on a first run, the first-run screen. open, next and
 * result build screens with controllers kept in sOpened until leave ends them all. idle waits for
 * both the main looper and the app's worker threads. The remaining helpers find and tap views,
 * preferences, dialogs and notifications, or start a loopback HTTP server whose address the app
 * gets through a system property.
 */
package com.talnorio.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.preference.Preference;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talnorio.gdpr.GdprService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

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
        // Each folder gets its own base colour, so photos of different folders never look alike.
        photos("DCIM/Camera", 4, Color.rgb(230, 120, 40));
        photos("Pictures/Trips", 3, Color.rgb(40, 140, 220));
        photos("Pictures/Screenshots", 2, Color.rgb(90, 180, 90));
        // The photos are written first, so the media provider already lists them when the app
        // first queries it.
        return launch();
    }

    /** The start over the photos already on the device storage; returns the home screen. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under MediaStore.AUTHORITY, so the app's media queries reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Runs the services that the application started while being created, before any screen
        // opens.
        runStartedServices();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = open(launcher);
        // The home screen starts the first-run screen only on a first start; when it started
        // nothing this is null and the step is skipped. Reading the intent also removes it from
        // the queue.
        Intent firstRun = shadowOf(home).getNextStartedActivity();
        if (firstRun != null) {
            Activity promo = open(firstRun);
            promo.findViewById(id("single_screen_continue_with_ads_button")).performClick();
        }
        // A second run covers the services started by the home screen and by the tap on the
        // first-run screen.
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
            // Blue rises by 30 per photo and wraps at 256: Camera's blue 40 gives 40, 70, 100,
            // 130, while Trips' third photo wraps from 220 + 60 = 280 to 24.
            bitmap.eraseColor(Color.rgb(Color.red(color), Color.green(color), (Color.blue(color) + 30 * i) % 256));
            // The names restart at IMG_1 in every folder, and writing the same folder again
            // overwrites those files.
            files[i] = new File(dir, "IMG_" + (i + 1) + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Photo i is (count - i) hours old; with count 4 that gives 4, 3, 2 and 1 hours ago,
            // so the oldest comes first.
            files[i].setLastModified(System.currentTimeMillis() - (count - i) * 3600_000L);
        }
        return files;
    }

    /**
     * A photo with detail (needs native graphics): a scene of the seed's hue, moved by shift
     * pixels; blurred, its detail is lost. Taken at time.
     */
    public static File scene(String folder, String name, long seed, int shift, boolean blurred, long time) throws Exception {
        // The hue is the first draw, so the same seed always gives the same scene; shift only
        // moves it, which makes near-copies of one scene.
        Random random = new Random(seed);
        Bitmap bitmap = scene(random, random.nextInt(360), shift);
        if (blurred) {
            bitmap = blurred(bitmap);
        }
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 92, out);
        }
        // Set after the JPEG is written, because writing would move the modification time.
        file.setLastModified(time);
        return file;
    }

    /** A 320x240 scene drawn from the random: shapes in the colours of the hue and thin lines, moved by shift pixels. */
    public static Bitmap scene(Random random, float hue, int shift) {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is filled before the translate, so it covers the whole picture and the
        // strip uncovered by the shift shows it.
        canvas.drawColor(Color.HSVToColor(new float[]{hue, 0.3f, 0.6f}));
        canvas.translate(shift, shift);
        Paint paint = new Paint();
        for (int i = 0; i < 30; i++) {
            // The hue lies within 40 degrees above the scene's hue, wrapping at 360, with
            // saturation 0.4 to 1 and value 0.2 to 1. Every draw uses up the random, so changing
            // the number or order of draws changes every seeded scene.
            paint.setColor(Color.HSVToColor(new float[]{(hue + random.nextInt(40)) % 360, 0.4f + random.nextFloat() * 0.6f,
                    0.2f + random.nextFloat() * 0.8f}));
            float x = random.nextInt(320);
            float y = random.nextInt(240);
            // Rectangles are 10 to 89 pixels wide and 10 to 69 high, and parts past the edge are
            // clipped.
            canvas.drawRect(x, y, x + 10 + random.nextInt(80), y + 10 + random.nextInt(60), paint);
        }
        for (int i = 0; i < 80; i++) {
            // These thin black and white lines give the sharp edges that blurred removes.
            paint.setColor(random.nextBoolean() ? Color.BLACK : Color.WHITE);
            canvas.drawLine(random.nextInt(320), random.nextInt(240), random.nextInt(320), random.nextInt(240), paint);
        }
        return bitmap;
    }

    /** The scene out of focus: its detail lost to an 8 times smaller copy, scaled back. */
    public static Bitmap blurred(Bitmap sharp) {
        // 320x240 goes down to 40x30, eight times smaller each way, and back up with filtering;
        // the result is always 320x240, whatever the input's size.
        return Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(sharp, 40, 30, true), 320, 240, true);
    }

    /** Opens the screen an intent names (created, started, resumed) and lets its work finish. */
    public static Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must name one; setup creates,
        // starts, resumes and shows the screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // Kept so that leave can end this screen later.
        sOpened.add(controller);
        Activity activity = controller.get();
        // idle lets the work started while the screen was created and resumed finish before it is
        // handed back.
        idle();
        return activity;
    }

    /** The user leaves the app: every screen opened so far is paused, stopped and destroyed, newest first. */
    public static void leave() throws InterruptedException {
        for (int i = sOpened.size() - 1; i >= 0; i--) {
            sOpened.get(i).pause().stop().destroy();
        }
        // After the clear, a second leave does nothing and later screens start a new list.
        sOpened.clear();
        idle();
    }

    /** Opens the screen that {@code from} started last. */
    public static Activity next(Activity from) throws Exception {
        // The started intent is taken off the queue, so each call opens the next screen started;
        // from must have started one.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen {@code from} started for a result and, once it has finished, hands its result back. */
    public static Activity result(Activity from) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        Activity screen = open(started.intent);
        // The result is read after open's idle, so the screen must have set it during its own
        // start and work. receiveResult matches started.intent to its request code and calls
        // from's onActivityResult.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /**
     * Runs the services the app started so far (Robolectric only records them) to their end; an
     * IntentService ends with its work, other services keep running (their receivers stay).
     */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Start ids count up from 1 across every service run in this call.
        int startId = 1;
        // Each read takes one recorded start off the queue, so services started by the ones run
        // here are also run before the loop ends.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, startId++).get();
            idle();
            if (service instanceof IntentService) {
                // onDestroy is called directly to end the IntentService's worker, as the system
                // would after its work. Other services stay created, so receivers they registered
                // keep working.
                service.onDestroy();
            }
        }
    }

    /**
     * Lets the main looper and the app's worker threads finish what they were given: runs the main
     * looper until no other thread has used the processor for a while and none is sleeping in the
     * app's code (a wait that polls), up to 60 s.
     */
    public static void idle() throws InterruptedException {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        int quiet = 0;
        // At most 1200 rounds of 50 ms each, at least 60 s. The loop stops after 4 quiet rounds in
        // a row, 200 ms or more. A round is quiet when other threads used under 5 ms of CPU
        // (5,000,000 ns) and no app thread is sleeping; any busy round sets the count back to 0.
        for (int i = 0; i < 1200 && quiet < 4; i++) {
            long before = othersCpuTime(threads);
            // The main looper runs before the measured sleep, so work it hands to other threads is
            // counted in this round.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            quiet = othersCpuTime(threads) - before < 5_000_000L && !appSleeping() ? quiet + 1 : 0;
        }
        // One last run delivers what workers posted to the main looper in the final round.
        ShadowLooper.idleMainLooper();
    }

    private static boolean appSleeping() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            // A thread counts only when its top frame is in java.lang.Thread, as in Thread.sleep;
            // the calling thread and threads without a stack are skipped.
            if (thread.getKey() == Thread.currentThread() || stack.length == 0
                    || !stack[0].getClassName().equals(Thread.class.getName())) {
                continue;
            }
            // Only frames 1 to 5 are checked, so a sleep called directly from app code counts,
            // while threads whose app frames lie deeper do not.
            for (int i = 1; i < Math.min(stack.length, 6); i++) {
                if (stack[i].getClassName().startsWith("com.talnorio.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static long othersCpuTime(ThreadMXBean threads) {
        long sum = 0;
        long self = Thread.currentThread().getId();
        for (long id : threads.getAllThreadIds()) {
            if (id != self) {
                // getThreadCpuTime gives -1 for a thread that has ended or when measuring is off,
                // and the max counts that as 0. A thread ending during a round can make the
                // difference negative, and that round still counts as quiet.
                sum += Math.max(0, threads.getThreadCpuTime(id));
            }
        }
        return sum;
    }

    /** Taps the row of the preference with the key on a settings screen, as its list does. */
    public static void clickPreference(Activity screen, String key) {
        for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PreferenceFragment) {
                // The root adapter lists the screen's rows in display order, categories included,
                // so i is the list position the click needs.
                ListAdapter adapter = ((PreferenceFragment) fragment).getPreferenceScreen().getRootAdapter();
                for (int i = 0; i < adapter.getCount(); i++) {
                    Object row = adapter.getItem(i);
                    if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                        ((PreferenceFragment) fragment).getListView().performItemClick(null, i, adapter.getItemId(i));
                        return;
                    }
                }
            }
        }
        // Reached only when no PreferenceFragment on the screen has a preference with that key.
        throw new AssertionError("no preference " + key);
    }

    /** Taps the view showing the text (or the nearest clickable view around it). */
    public static void clickText(View root, String text) {
        // Unlike texts and views, find does not check visibility, so a hidden view with the same
        // text can be found and tapped.
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text);
        }
        clickable(view).performClick();
    }

    /** The view itself when it takes clicks, else its nearest ancestor that does. */
    public static View clickable(View view) {
        // Stops at the first view with a click listener, or at the top view when no ancestor has
        // one; tapping that top view may then do nothing.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view under root that shows the text. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Gives 0 when the app has no id of that name.
     */
    public static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    /** The screen the last posted notification that opens one opens (the last of its intents). */
    public static Intent notificationOpens() {
        android.app.NotificationManager manager = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        Intent[] opened = null;
        // Every posted notification is looked at, and the last one with a content intent wins; at
        // least one such notification must be posted.
        for (android.app.Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.contentIntent != null) {
                opened = shadowOf(notification.contentIntent).getSavedIntents();
            }
        }
        // With several intents, the last is the topmost screen, the one the user sees.
        return opened[opened.length - 1];
    }

    /** Taps the positive button of the screen's dialog fragment with the tag, and lets its work finish. */
    public static void confirm(FragmentActivity screen, String tag) throws InterruptedException {
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        // A missing fragment fails the test, with the tag as the message.
        org.junit.Assert.assertNotNull(tag, dialog);
        ((android.support.v7.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The visible views of the type under a view, in layout order, added to out. */
    public static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        // A hidden view drops its whole subtree; a parent is added before its children.
        if (view.getVisibility() == View.VISIBLE) {
            if (type.isInstance(view)) {
                out.add(type.cast(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), type, out);
                }
            }
        }
        return out;
    }

    /**
     * A loopback consents server as the app's consents backend ({@link GdprService#BACKEND_URL_PROPERTY}):
     * it answers VAAR status 0 and adds each request to {@code sent} as its {@code label}, a space and its body.
     */
    public static HttpServer consents(List<String> sent, Function<HttpExchange, String> label) throws IOException {
        // Port 0 takes any free port, and a backlog of 0 leaves the queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's own thread, so sent is added to from that thread,
            // not the test's.
            sent.add(label.apply(exchange) + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.getResponseHeaders().add("Vaar-Status", "0");
            // A length of -1 sends status 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // Set after start so the port is the one actually bound; the property stays set for the
        // whole JVM after the server stops.
        System.setProperty(GdprService.BACKEND_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The visible texts under a view, in layout order. */
    public static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and hints are not read.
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
