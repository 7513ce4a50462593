/*
 * Robolectric tests of the algorithms progress notification and of the classifier score. The first
 * test starts a minimal AlgorithmsServiceProgress, sets stage progress through
 * GalleryDoctorServicesProgress and reads back the posted notification. It then fires the
 * notification's action twice and checks that a worker thread blocked on the progress object's
 * pauseLock stays blocked after the first and is released by the second. The second test scores
 * striped bitmaps through CVFeatures and PhotoClassifierService.score and checks them against the
 * score thresholds.
 */
package com.talnorio.myrollshared.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.managers.GalleryDoctorServicesProgress;
import com.talnorio.myrollshared.processing.CVFeatures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The analysis' progress notification with its pause and resume, and the score's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalysisProgressTest {

    /**
     * Passes the service and 1 to the base constructor. The fixed activity, icon, title and text
     * only give the notification something to show.
     */
    private static class Progress extends AlgorithmsServiceProgress {
        Progress(IntentService service) {
            super(service, 1);
        }

        @Override
        public Class destinationActivity() {
            return android.app.Activity.class;
        }

        @Override
        public int getSmallIcon() {
            return android.R.drawable.stat_notify_sync;
        }

        @Override
        public String getContentTitle() {
            return "analysis";
        }

        @Override
        public String getContentText() {
            return "running";
        }
    }

    @Test
    public void theNotificationShowsTheWholeAnalysisAndPausesTheWorker() throws Exception {
        CVService service = Robolectric.buildService(CVService.class).create().get();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final Progress progress = new Progress(service);
        progress.startWithNotification(true);
        // With the CV stage finished and the duplicates stage at 0.5, the notification's progress
        // reads 50. It therefore reports the combined analysis, not only this object's own
        // service.
        GalleryDoctorServicesProgress.cvServiceFinished(1, true);
        GalleryDoctorServicesProgress.setDuplicatesServiceProgress(1, 0.5f);
        progress.updateProgress();

        Notification notification = shadowOf(nm).getNotification(AlgorithmsServiceProgress.ALGORITHMS_NOTIFICATION_ID);
        assertEquals(50, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        // While running, the notification must carry FLAG_ONGOING_EVENT.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // "Pause": the worker waits as the analysis services do, until "Resume"
        notification.actions[0].actionIntent.send();
        // Sending the PendingIntent only queues its delivery. Idling the main looper runs the
        // handler, so status is PAUSE before the assertion reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServiceProgress.STATUS.PAUSE, progress.status);
        // The worker checks status once and then waits on pauseLock. It would finish at once if
        // status were not PAUSE at that moment.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progress.status == ServiceProgress.STATUS.PAUSE) {
                        synchronized (progress.pauseLock) {
                            progress.pauseLock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        worker.start();
        // After a 300 ms join the worker is still alive, which shows it is blocked in wait()
        // rather than finished.
        worker.join(300);
        assertTrue(worker.isAlive());
        notification = shadowOf(nm).getNotification(AlgorithmsServiceProgress.ALGORITHMS_NOTIFICATION_ID);
        assertEquals("Resume", notification.actions[0].title.toString());
        // The second action must notify pauseLock. If it did not, the 5000 ms join would time out
        // and the worker would still be alive.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        worker.join(5000);
        assertFalse(worker.isAlive());
        assertEquals(ServiceProgress.STATUS.RUNNING, progress.status);

        // Stopping removes the notification under the same id, so the manager no longer has it.
        progress.stopNotification();
        assertNull(shadowOf(nm).getNotification(AlgorithmsServiceProgress.ALGORITHMS_NOTIFICATION_ID));
    }

    /**
     * Draws a dark 200x150 frame with 3-pixel light stripes every 6 pixels (x = 0, 6, ..., 198;
     * the last stripe is clipped at 200). The hard edges make every variant equally sharp, so only
     * the two grey levels differ.
     */
    private static Bitmap stripes(int dark, int light) {
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(dark, dark, dark));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(light, light, light));
        for (int x = 0; x < 200; x += 6) {
            canvas.drawRect(x, 0, x + 3, 150, paint);
        }
        return bitmap;
    }

    @Test
    public void sharpPhotosTooDarkOrTooBrightAreBad() {
        CVFeatures cv = CVFeatures.getInstance();
        // The CV library must have loaded; otherwise compute cannot produce features.
        assertFalse(cv.isCvInitFailed());
        // The three variants differ only in brightness: 60/200 is mid-range, 0/12 is almost black
        // and 243/255 is almost white. The dark and bright ones must therefore score as bad
        // despite their sharp edges.
        double good = PhotoClassifierService.score(cv.compute(stripes(60, 200)));
        double dark = PhotoClassifierService.score(cv.compute(stripes(0, 12)));
        double bright = PhotoClassifierService.score(cv.compute(stripes(243, 255)));
        assertTrue(good > PhotoClassifierService.MIN_BEST_SCORE);
        assertTrue(dark <= PhotoClassifierService.BAD_SCORE);
        assertTrue(bright <= PhotoClassifierService.BAD_SCORE);
    }
}
