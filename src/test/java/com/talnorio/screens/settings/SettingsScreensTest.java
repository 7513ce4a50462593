/*
 * Checks the settings list and the screens whose checkboxes write the app's stored preferences.
 * Some tests start from the home screen's menu through FromStart, so the list is reached as it is
 * in use. Others open a single settings screen directly. Each checkbox check reads the stored
 * value before the click and expects its negation after, so it holds whatever the starting value
 * is. Store ownership is shared state set on the billing service class, and the tests that set it
 * reset it at their end.
 */
package com.talnorio.screens.settings;

import static com.talnorio.screens.settings.PreferenceClicks.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingServiceStandIn;
import com.avast.android.burger.BurgerTestSupport;
import com.evernote.android.job.Job;
import com.sun.net.httpserver.HttpServer;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.screens.activity.PrivacySettingsActivity;
import com.talnorio.screensaver.ScreenSaverSharedPref;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The settings list and the screens whose preferences change what the app reads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Takes the oldest intent the activity started, so successive calls read successive starts.
     */
    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsListOpensEachScreen() throws Exception {
        // From the start: the home screen's menu opens the settings list.
        Activity home = FromStart.home();
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        SettingsActivity settings = (SettingsActivity) FromStart.next(home);
        // No watch is paired and nobody has paid: no wear entry; remove ads is offered.
        assertNull(settings.fragment.findPreference("wear_settings"));
        assertNotNull(settings.fragment.findPreference("remove_ads_settings"));
        // routes[i] pairs with keys[i]. Each inner array holds only the expected screen class, at
        // index 0.
        Class<?>[][] routes = {
                {GeneralSettingsActivity.class}, {NotificationsSettingsActivity.class}, {CloudSettingsActivity.class},
                {LoveSettingsActivity.class}, {SupportSettingsActivity.class}, {PrivacySettingsActivity.class}};
        String[] keys = {"general_settings", "notifications_settings", "cloud_settings", "love_settings",
                "support_settings", "privacy_settings"};
        for (int i = 0; i < keys.length; i++) {
            click(settings.fragment, keys[i]);
            // The key is the assertion message, so a failure names the row whose route went wrong.
            assertEquals(keys[i], routes[i][0].getName(), nextScreen(settings));
        }
    }

    @Test
    public void removeAdsIsNotOfferedOnceTheStoreSaysItIsOwned() throws Exception {
        // Ownership is set before the home screen is started, so it is in place when the settings
        // list builds its rows.
        InAppBillingServiceStandIn.setOwned(MyRollIABManager.NO_ADS_PRODUCT_ID, "inapp");
        Activity home = FromStart.home();
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        SettingsActivity settings = (SettingsActivity) FromStart.next(home);
        assertNull(settings.fragment.findPreference("remove_ads_settings"));
        // Clears ownership so tests that follow see nothing owned.
        InAppBillingServiceStandIn.reset();
    }

    @Test
    public void removeAdsBoughtInSettingsSendsTheConsentsWithThePremiumDefaults() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        // The lambda picks each request's App-Product-Mode header, and the asserts below expect
        // each collected entry to start with it. The CopyOnWriteArrayList lets the server thread
        // add entries while the test thread reads them.
        HttpServer consents = FromStart.consents(sent, exchange -> exchange.getRequestHeaders().getFirst("App-Product-Mode"));
        Activity home = FromStart.home();
        shadowOf(home).clickMenuItem(R.id.settings_menu_item);
        Activity settings = FromStart.next(home);

        // Ownership is set only after the list is open, so the remove ads row is still there to
        // click.
        InAppBillingServiceStandIn.setOwned(MyRollIABManager.NO_ADS_PRODUCT_ID, "inapp");
        FromStart.clickPreference(settings, "remove_ads_settings");
        FromStart.idle();
        // The consent send runs here as a job called by hand, so its request happens inside the
        // test.
        assertEquals(Job.Result.SUCCESS, BurgerTestSupport.runJob(RuntimeEnvironment.getApplication(), "GDPR_SEND_JOB"));
        // The server is stopped and ownership cleared before any assert, so both happen even when
        // an assert below fails.
        consents.stop(0);
        InAppBillingServiceStandIn.reset();

        // One request only, sent in paid mode, carrying the order id and with the marketing and
        // analytics consents set to true.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("PAID "));
        assertTrue(sent.get(0), sent.get(0).contains("\"orderId\":\"stand-in.remove_ads\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"prodMkt\":true"));
        assertTrue(sent.get(0), sent.get(0).contains("\"3rdPartyAnalyt\":true"));
    }

    @Test
    public void checkboxesChangeTheStoredSettings() {
        boolean openAll = PreferencesManager.openAllFolderOnStart();
        GeneralSettingsActivity general = open(GeneralSettingsActivity.class);
        click(general.fragment, "open_all_folders");
        assertEquals(!openAll, PreferencesManager.openAllFolderOnStart());
        click(general.fragment, "unhide");
        // unhide is a link, not a checkbox: it starts the unhide screen instead of writing a
        // value.
        assertEquals(SettingsUnhideActivity.class.getName(), nextScreen(general));

        boolean newMoment = PreferencesManager.getNewMomentNotificationPref();
        NotificationsSettingsActivity notifications = open(NotificationsSettingsActivity.class);
        click(notifications.fragment, "new_moment_notification_preference");
        assertEquals(!newMoment, PreferencesManager.getNewMomentNotificationPref());
        // The promotions consent is offered to premium users only.
        assertNull(notifications.fragment.findPreference("promotions_consent_granted_preference"));

        boolean smartMode = PreferencesManager.isSmartModeOn();
        SmartModeSettingsActivity smart = open(SmartModeSettingsActivity.class);
        click(smart.fragment, "smart_mode_on");
        assertEquals(!smartMode, PreferencesManager.isSmartModeOn());

        // This setting lives in ScreenSaverSharedPref, not PreferencesManager, so a new instance
        // reads it before and after the click.
        boolean chargingScreen = new ScreenSaverSharedPref().isEnabled();
        ChargingScreenSettingsActivity charging = open(ChargingScreenSettingsActivity.class);
        click(charging.fragment, "enable_charging_screen");
        assertEquals(!chargingScreen, new ScreenSaverSharedPref().isEnabled());

        boolean watch = PreferencesManager.getNewPhotosNotificationPref();
        WearSettingsActivity wear = open(WearSettingsActivity.class);
        // The wear screen's fragment is reached through getCurrentFragment and cast, not through a
        // fragment field as on the other screens.
        click((WearSettingsFragment) wear.getCurrentFragment(), "settings_wear_new_photos_notification");
        assertEquals(!watch, PreferencesManager.getNewPhotosNotificationPref());
    }

    @Test
    public void unhideShowsAHiddenFolderAgain() {
        FolderDao folders = DBManager.getInstance().getDaoSession().getFolderDao();
        // The id is null, so the DAO assigns one on insert, and the reload below uses it.
        Folder hidden = new Folder(null, "Trips", "/sdcard/Trips", false, false, true, 1);
        folders.insert(hidden);

        SettingsUnhideActivity unhide = open(SettingsUnhideActivity.class);
        ListView list = (ListView) unhide.findViewById(R.id.settings_unhide_list);
        // Only the hidden folder is listed, so the list starts with one row.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        // Detaching drops the cached entity, so load reads the row back from the database and does
        // not return the same object.
        folders.detach(hidden);
        assertFalse(folders.load(hidden.getId()).getIsHidden());
        // Once shown again, the folder leaves the unhide list.
        assertEquals(0, list.getAdapter().getCount());
    }
}
