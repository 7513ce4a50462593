/*
 * Checks the phone app's first launch end to end under Robolectric. Photos are written to three
 * folders and the media provider is registered. The launcher intent then opens the home screen,
 * which must hand over to the promo screen, and after its continue-with-ads button the home
 * screen's texts must pair each folder with its count. A second test posts a folder change from a
 * worker thread before a second home screen is drawn and expects the same list afterwards. Both
 * tests read the screen as a flat list of texts from FromStart.texts and check it with
 * assertFolder.
 */
package com.talnorio.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talnorio.application.ProjectApp;
import com.talnorio.events.FoldersChanged;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.intro.PromoActivity;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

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
        // Fails early if the manifest does not name ProjectApp, since every later step relies on
        // its start.
        assertTrue(app instanceof ProjectApp);
        FromStart.photos("DCIM/Camera", 4, 0xff336699);
        FromStart.photos("Pictures/Trips", 3, 0xff993366);
        FromStart.photos("Pictures/Screenshots", 2, 0xff669933);
        Robolectric.setupContentProvider(com.android.providers.media.MediaProvider.class, android.provider.MediaStore.AUTHORITY);
        FromStart.runStartedServices();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity home = FromStart.open(launcher);
        // The home screen must not stay in front: the next activity it started must be the promo
        // screen.
        Intent firstRun = shadowOf(home).getNextStartedActivity();
        assertEquals(PromoActivity.class.getName(), firstRun.getComponent().getClassName());
        // Builds the promo screen from that very intent and presses continue-with-ads; the
        // services this starts run before the home screen is read.
        FromStart.open(firstRun).findViewById(FromStart.id("single_screen_continue_with_ads_button")).performClick();
        FromStart.runStartedServices();

        List<String> texts = new ArrayList<>();
        FromStart.texts(home.getWindow().getDecorView(), texts);
        // All photos is the total over the three folders: 4 + 3 + 2 = 9.
        assertFolder(texts, "All photos", "9");
        assertFolder(texts, "Camera", "4");
        assertFolder(texts, "Trips", "3");
        assertFolder(texts, "Screenshots", "2");
    }

    @Test
    public void aFoldersChangeBeforeTheFirstDrawKeepsTheHomeScreen() throws Exception {
        Activity first = FromStart.home();
        // The home screen opened once more, resumed but not drawn yet
        ActivityController<FolderSelectionActivity> controller = Robolectric.buildActivity(
                FolderSelectionActivity.class, first.getIntent()).create().start().resume();
        // The cloud sync announces its end from its worker thread
        Thread sync = new Thread(() -> EventBus.getDefault().post(new FoldersChanged()));
        // join waits for the worker thread, so the event has been posted before visible() attaches
        // and draws the window.
        sync.start();
        sync.join();
        controller.visible();
        FromStart.idle();

        List<String> texts = new ArrayList<>();
        FromStart.texts(controller.get().getWindow().getDecorView(), texts);
        // These are the same counts as after the first launch, so the change must neither empty
        // nor replace the list.
        assertFolder(texts, "All photos", "9");
        assertFolder(texts, "Camera", "4");
        assertFolder(texts, "Trips", "3");
        assertFolder(texts, "Screenshots", "2");
    }

    /**
     * Looks for the count within two entries on either side of the folder name, clipped to the
     * list. With 5 texts and the name at index 4 the window is subList(2, 5); at index 0 it is
     * subList(0, 3). Only the first occurrence of the name is used.
     */
    private static void assertFolder(List<String> texts, String name, String count) {
        int i = texts.indexOf(name);
        assertTrue(name + " in " + texts, i >= 0);
        assertTrue(name + " " + count + " in " + texts, texts.subList(Math.max(0, i - 2), Math.min(texts.size(), i + 3)).contains(count));
    }
}
