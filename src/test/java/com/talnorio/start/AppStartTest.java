package com.talnorio.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.talnorio.application.ProjectApp;
import com.talnorio.screens.intro.PromoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): ProjectApp from the manifest, photos in three folders; the launcher
 * opens the first-run screen over the home screen, and after "continue with ads" the home screen
 * lists the folders with their photo counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AppStartTest {

    @Test
    public void afterContinueTheHomeScreenListsTheFoldersWithCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ProjectApp);
        photos("DCIM/Camera", 4);
        photos("Pictures/Trips", 3);
        photos("Pictures/Screenshots", 2);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        runStartedServices(app);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent firstRun = shadowOf(home).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), firstRun.getComponent().getClassName());
        Activity promo = Robolectric.buildActivity(PromoActivity.class, firstRun).setup().get();
        promo.findViewById(app.getResources().getIdentifier(
                "single_screen_continue_with_ads_button", "id", app.getPackageName())).performClick();
        runStartedServices(app);

        List<String> texts = new ArrayList<>();
        texts(home.getWindow().getDecorView(), texts);
        assertFolder(texts, "All photos", "9");
        assertFolder(texts, "Camera", "4");
        assertFolder(texts, "Trips", "3");
        assertFolder(texts, "Screenshots", "2");
    }

    private static void assertFolder(List<String> texts, String name, String count) {
        int i = texts.indexOf(name);
        assertTrue(name + " in " + texts, i >= 0);
        assertTrue(name + " " + count + " in " + texts, texts.subList(Math.max(0, i - 2), Math.min(texts.size(), i + 3)).contains(count));
    }

    private static void photos(String folder, int count) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "IMG_" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static void runStartedServices(Application app) throws Exception {
        Intent intent;
        int id = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class), intent).create().startCommand(0, id++).get();
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
            service.onDestroy();
        }
    }

    private static void texts(View view, List<String> out) {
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
