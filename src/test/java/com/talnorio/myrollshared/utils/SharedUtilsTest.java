/*
 * Robolectric tests of shared helpers. They cover date-span and file-size text, screenshot-folder
 * lookup over folders inserted through the DAO session, and InteractionManager reports. Those
 * reports are posted asynchronously and then polled for in the KISSmetricsAPI event recorder.
 */
package com.talnorio.myrollshared.utils;

import com.kissmetrics.sdk.KISSmetricsAPI;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.managers.InteractionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/**
 * Rules of the shared utils that screens show or filter by, and the interaction reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class SharedUtilsTest {

    private static Date day(int year, int month, int day) {
        // GregorianCalendar months are zero-based, so day(2015, 0, 5) is January 5, at noon.
        return new GregorianCalendar(year, month, day, 12, 0).getTime();
    }

    @Test
    public void dateSpansAndFileSizesReadForPeople() {
        // The US locale fixes month names and the "1,000" digit grouping; it also changes the JVM
        // default for later tests.
        Locale.setDefault(Locale.US);
        // A single day shows one date, and when the flag is false it has no year. With the flag
        // true the year is appended ("Jan 5 - 7, 2015"), and one month is named once. Across
        // months both months are named. Across years both full dates carry their years even with
        // the flag false. A null end shows only the start.
        assertEquals("Jan 5", AndroidUtils.getDateStr(day(2015, 0, 5), day(2015, 0, 5), false));
        assertEquals("Jan 5 - 7, 2015", AndroidUtils.getDateStr(day(2015, 0, 5), day(2015, 0, 7), true));
        assertEquals("Jan 30 - Feb 2", AndroidUtils.getDateStr(day(2015, 0, 30), day(2015, 1, 2), false));
        assertEquals("Dec 30, 2014 - Jan 2, 2015", AndroidUtils.getDateStr(day(2014, 11, 30), day(2015, 0, 2), false));
        assertEquals("Jan 5", AndroidUtils.getDateStr(day(2015, 0, 5), null, false));
        // 1536 = 1.5 x 1024 gives "1.5 KB". 1000 stays below 1024, so it stays in bytes with
        // grouping. 2 x 1024^3 gives "2 GB" with no decimal.
        assertEquals("1.5 KB", GeneralUtils.readableFileSize(1536));
        assertEquals("1,000 B", GeneralUtils.readableFileSize(1000));
        assertEquals("2 GB", GeneralUtils.readableFileSize(2L * 1024 * 1024 * 1024));
        // The extension is taken from the file name, not from the dotted directory a.b; a name
        // without a dot gives "".
        assertEquals("jpg", AndroidUtils.getFileExtenstion("/sdcard/DCIM/a.b/photo.jpg"));
        assertEquals("", AndroidUtils.getFileExtenstion("/sdcard/DCIM/a.b/photo"));
    }

    @Test
    public void screenshotFoldersAreFoundByNameOrPath() {
        DaoSession session = DBManager.getInstance().getDaoSession();
        Folder camera = new Folder(null, "Camera", "/sdcard/DCIM/Camera", true, false, null, 1);
        Folder shots = new Folder(null, "Screenshots", "/sdcard/Pictures/Screenshots", false, false, null, 1);
        // Captures is found only through its path ending in screenshots, and Screenshots by its
        // name. Camera matches neither, so the result holds just those two ids.
        Folder renamed = new Folder(null, "Captures", "/sdcard/DCIM/screenshots", false, false, null, 1);
        // greenDAO's insert sets each entity's id, which the expected set is built from.
        session.getFolderDao().insertInTx(camera, shots, renamed);
        assertEquals(new java.util.HashSet<Long>(Arrays.asList(shots.getId(), renamed.getId())),
                GeneralUtils.getScreenshotFoldersIds());
    }

    @Test
    public void interactionsAreReportedInTheBackground() throws Exception {
        // Registering InteractionManager lets the async posts reach it. The finally block
        // unregisters it so the singleton stays unsubscribed for other tests.
        EventBus.getDefault().register(InteractionManager.getInstance());
        try {
            MediaItem item = new MediaItem(7L);
            MomentsItems row = new MomentsItems(null, 3L, 8L);
            List<MomentsItems> rows = Arrays.asList(row, new MomentsItems(null, 3L, 9L));
            // The recorder is shared, so only events beyond this earlier count belong to this
            // test.
            int before = KISSmetricsAPI.sharedAPI().getRecordedEvents().size();
            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.DeleteFromFullScreen, item);
            InteractionManager.getInstance().postAsync(InteractionManager.InteractionType.RemovedFromMoment, rows);
            // postAsync reports off the test thread, so this polls every 20 ms for up to ten
            // seconds until two new events are recorded.
            long until = System.currentTimeMillis() + 10000;
            while (KISSmetricsAPI.sharedAPI().getRecordedEvents().size() < before + 2 && System.currentTimeMillis() < until) {
                Thread.sleep(20);
            }
            List<KISSmetricsAPI.Event> events = KISSmetricsAPI.sharedAPI().getRecordedEvents();
            // The assertions expect the single item's event before the batch's, as the last two
            // recorded.
            KISSmetricsAPI.Event single = events.get(events.size() - 2);
            KISSmetricsAPI.Event batch = events.get(events.size() - 1);
            assertEquals("user interaction", single.name);
            assertEquals("DeleteFromFullScreen", single.properties.get("interaction"));
            // One MediaItem reports "1" item, and the list of two MomentsItems rows reports "2".
            assertEquals("1", single.properties.get("items"));
            assertEquals("RemovedFromMoment", batch.properties.get("interaction"));
            assertEquals("2", batch.properties.get("items"));
        } finally {
            EventBus.getDefault().unregister(InteractionManager.getInstance());
        }
    }
}
