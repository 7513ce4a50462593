/*
 * Runs the app from its home screen through user flows and checks what the analytics,
 * crash-reporting and notification code records. That covers the KISSmetrics session report and
 * events, the Crashlytics log, the Firebase collection flag and the cross-promotion notification's
 * intent. The screen qualifiers fix a 360 by 640 dp layout for every test. Reports written on
 * other threads are awaited by bounded polling, so a missing report ends in a failed assertion
 * rather than a hang.
 */
package com.talnorio.managers;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.kissmetrics.sdk.KISSmetricsAPI;
import com.talnorio.screens.settings.AbstractSettingsActivity;
import com.talnorio.screens.settings.DebugSettingsActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;

import io.fabric.sdk.android.Fabric;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own analytics from the start: the session's counters reported to
 * KISSmetrics when the user leaves, and the events, logs and kits of the reporting SDKs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppAnalyticsFromStartTest {

    @Test
    public void aSessionThroughAFolderAndFullScreenIsReportedWithItsCounters() throws Exception {
        Activity home = FromStart.home();
        Activity folder = Flows.folder(home, "Camera");
        ((RecyclerView) folder.findViewById(R.id.gallery_grid)).getChildAt(0).performClick();
        // The start time is taken after the click on the first grid item and before the
        // full-screen activity is fetched, so it comes no later than the full-screen start.
        long opened = System.currentTimeMillis();
        FromStart.next(folder);
        // the photo is looked at for two seconds
        Thread.sleep(2000);
        FromStart.leave();
        // Upper bound on the full-screen time in whole seconds. For example, 2350 ms elapsed gives
        // 2, and together with the lower bound of 2 the reported value must then be exactly 2.
        long shownAtMost = (System.currentTimeMillis() - opened) / 1000;

        // the session's counters as one report, when the user has left
        KISSmetricsAPI kiss = KISSmetricsAPI.sharedAPI();
        // The report is written after leaving, so the test polls up to 100 times at 50 ms, about 5
        // seconds, for the session time key before reading all properties.
        for (int i = 0; i < 100 && !kiss.getProperties().containsKey("session time"); i++) {
            Thread.sleep(50);
        }
        Map<String, String> session = kiss.getProperties();
        assertEquals("true", session.get("is first session"));
        // The photo, video and folder totals are the counts of the starting media. Because this is
        // the first session, the first-session full-screen value must equal the session's value.
        assertEquals("9", session.get("total photos"));
        assertEquals("0", session.get("total videos"));
        assertEquals("3", session.get("total folders"));
        int fullScreen = Integer.parseInt(session.get("time in fullscreen gallery"));
        assertTrue(session.toString(), fullScreen >= 2 && fullScreen <= shownAtMost);
        assertEquals(session.get("time in fullscreen gallery"), session.get("first session time in fullscreen gallery"));
        // Session time must be at least the full-screen time, since the full-screen viewing
        // happens within the session.
        assertTrue(Integer.parseInt(session.get("session time")) >= fullScreen);
        assertEquals("1.0", session.get("App Version"));

        // crash reporting: Fabric started with Crashlytics, which logged the screens
        assertTrue(Fabric.isInitialized());
        List<String> crashLog = Crashlytics.getRecorded();
        // The Crashlytics log must name the full-screen start and the folder selection finish, the
        // screens passed on the way.
        assertTrue(crashLog.toString(), crashLog.contains("log: Start activity: FullScreenActivity"));
        assertTrue(crashLog.toString(), crashLog.contains("log: Finish activity: FolderSelectionActivity"));
    }

    /**
     * Home menu → settings → love: rate us opens the store page, invite a friend the chooser of a
     * text message, each reported to KISSmetrics; → privacy: third-party analytics off turns the
     * Firebase collection off, on again turns it back on.
     */
    @Test
    public void loveAndPrivacySettingsReachTheStoreTheChooserAndFirebase() throws Exception {
        Activity home = FromStart.home();
        // After each click, FromStart.next returns the screen that the click started, down to the
        // love settings screen.
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        Activity settings = FromStart.next(home);
        FromStart.clickPreference(settings, "love_settings");
        Activity love = FromStart.next(settings);
        FromStart.clickPreference(love, "rate_us");
        Intent store = shadowOf(love).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate us must open the store page for the app's own package through an ACTION_VIEW
        // intent.
        assertEquals("https://play.google.com/store/apps/details?id=" + love.getPackageName(), store.getDataString());
        FromStart.clickPreference(love, "invite_friend");
        // The started intent is a chooser; the wrapped ACTION_SEND intent is read from its
        // EXTRA_INTENT and must carry the share body text.
        Intent invite = shadowOf(love).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals(love.getText(R.string.settings_love_share_body).toString(), invite.getStringExtra(Intent.EXTRA_TEXT));
        List<KISSmetricsAPI.Event> events = KISSmetricsAPI.sharedAPI().getRecordedEvents();
        // Only the last two recorded events are compared, as their list string, so earlier events
        // from the flow do not matter.
        assertEquals("[rate us from settings {}, invite a friend from settings {}]",
                events.subList(events.size() - 2, events.size()).toString());

        FromStart.clickPreference(settings, "privacy_settings");
        // The privacy screen is opened from the settings screen still held; the checkbox inside
        // the promotions row toggles third-party analytics.
        View analytics = FromStart.next(settings).findViewById(R.id.promotions).findViewById(R.id.checkbox);
        analytics.performClick();
        assertEquals(false, firebaseCollects(false));
        analytics.performClick();
        assertEquals(true, firebaseCollects(true));
    }

    /** The collection flag Firebase Analytics stored, once its worker has stored the expected one (up to 10 s). */
    private static boolean firebaseCollects(boolean expected) throws InterruptedException {
        // Reads Firebase's measurement preferences file. The default is the opposite of the
        // expected value, so a missing key counts as not yet stored. After at most 200 polls of 50
        // ms, about 10 seconds, the stored value, or that opposite default, is returned for the
        // assertion.
        SharedPreferences measurement = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
        for (int i = 0; i < 200 && measurement.getBoolean("measurement_enabled", !expected) != expected; i++) {
            Thread.sleep(50);
        }
        return measurement.getBoolean("measurement_enabled", !expected);
    }

    /**
     * The cleaner cross-promotion notification (fired from the debug settings, reached by the
     * intent the code builds): the cleaner's store page, or the cleaner itself once installed.
     */
    @Test
    public void theCleanerCrossPromotionOpensTheStoreOrTheCleaner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AbstractSettingsActivity<?> debug = (AbstractSettingsActivity<?>) FromStart.open(new Intent(app, DebugSettingsActivity.class));
        PreferenceFragment fragment = (PreferenceFragment) debug.getCurrentFragment();
        Preference fire = fragment.findPreference(app.getString(R.string.fire_cross_promo_notification_key));
        // Invokes the preference's click listener directly instead of clicking the row.
        fire.getOnPreferenceClickListener().onPreferenceClick(fire);
        Intent store = notified(app);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // While the cleaner is not installed, the notification must open its store page through
        // ACTION_VIEW.
        assertEquals("https://play.google.com/store/apps/details?id=com.avg.cleaner", store.getDataString());

        PackageInfo cleaner = new PackageInfo();
        cleaner.packageName = "com.avast.android.cleaner";
        // Installs the cleaner package and makes its launcher intent resolve to a main activity;
        // the next notification must then target that package.
        shadowOf(app.getPackageManager()).installPackage(cleaner);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.avast.android.cleaner");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.avast.android.cleaner";
        info.activityInfo.name = "com.avast.android.cleaner.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
        fire.getOnPreferenceClickListener().onPreferenceClick(fire);
        assertEquals("com.avast.android.cleaner", notified(app).getComponent().getPackageName());
    }

    private static Intent notified(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the most recent notification, so each call sees the one fired just before it, and
        // reads the intent saved in its content PendingIntent.
        Notification notification = shadowOf(manager).getAllNotifications().get(shadowOf(manager).getAllNotifications().size() - 1);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
