/*
 * Drives each sharing platform end to end from the moment chooser, against a LocalTalnorioServer
 * started for each test and a library built by FromStart.home. setUp points the app's server URL
 * property at that server before the start runs, then takes the first stored moment. tearDown
 * stops the server and clears the property so later tests don't reach it. tap opens the chooser
 * for that moment and clicks a platform row by its label, and choose also returns the screen that
 * click started. Each test then checks what reached the server, LocalFacebook or the intent handed
 * to another app.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.LocalFacebook;
import com.kissmetrics.sdk.KISSmetricsAPI;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.server.LocalTalnorioServer;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.ContactsCompletionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The per-platform sharing screens, with the platform chooser opened by its intent
 * (a moment of the library built at the start, "sharing_source" notification): email uploads the
 * moment to the backend (the loopback stand-in) with its photos and opens the sharing session with
 * the address; Facebook logs in (the stand-in's test user), and the upload creates the album with
 * the backend's photos; another app gets the uploaded moment's link; WhatsApp gets the photos left
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingPlatformsTest {

    /**
     * A new server per test, so the first moment created in a test gets token "t1" in every
     * assertion below.
     */
    private LocalTalnorioServer backend;
    /**
     * The first moment the DAO loads after the start; every chooser intent carries its id.
     */
    private Moment moment;

    @Before
    public void setUp() throws Exception {
        backend = new LocalTalnorioServer(30);
        backend.start();
        // Set before FromStart.home, so everything the start creates already reads this URL.
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, backend.getUrl());
        FromStart.home();
        List<Moment> moments = DBManager.getInstance().getDaoSession().getMomentDao().loadAll();
        // Without a moment there is nothing to share, so this fails early with a clear message
        // instead of an index error.
        assertTrue("moments after the start", moments.size() > 0);
        moment = moments.get(0);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty(AppConfiguration.SERVER_URL_PROPERTY);
    }

    /** The chooser as the moment notification opens it, then the row of a platform. */
    private Activity choose(String platform) throws Exception {
        // FromStart.next returns the activity the chooser started from the clicked row.
        return FromStart.next(tap(platform));
    }

    private Activity tap(String platform) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseSharingPlatformActivity.class);
        // The chooser is opened for this moment's id, and SOURCE_KEY marks it as opened from the
        // notification.
        intent.putExtra("MOMENT_SELECTED", moment.getId());
        intent.putExtra(ChooseSharingPlatformActivity.SOURCE_KEY, "notification");
        Activity chooser = FromStart.open(intent);
        // the fragment tag gives the list its id
        ListView list = (ListView) chooser.findViewById(R.id.sharing_platforms_fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh with no convertView, so the click acts on a view the adapter
            // produced; rows without a name view are skipped by the null check.
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.sharing_platform_name);
            // contentEquals compares the label text whatever CharSequence type the TextView holds,
            // a spanned string included.
            if (name != null && platform.contentEquals(name.getText())) {
                row.performClick();
                return chooser;
            }
        }
        // Reached only when no row's label matches, for example after a platform label is renamed.
        throw new AssertionError("no row " + platform);
    }

    @Test
    public void emailUploadsTheMomentAndOpensItsSharingSession() throws Exception {
        Activity email = choose("Email");
        // The email screen is the second and last step of the flow.
        assertEquals("Step 2 of 2", ((TextView) email.findViewById(R.id.sharing_flow_bar)).getText().toString());
        ContactsCompletionView contacts = (ContactsCompletionView) email.findViewById(R.id.sharing_email_contacts);
        contacts.requestFocus();
        contacts.append("ann@example.com");
        // performCompletion turns the typed address into a contact entry; idling then runs what
        // the view posted before the share button reads the contacts.
        contacts.performCompletion();
        FromStart.idle();
        email.findViewById(R.id.sharing_share_button).performClick();
        FromStart.idle();
        // The upload runs in a started service, so the server sees nothing until the services are
        // run here.
        FromStart.runStartedServices();

        assertTrue(email.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(email).getResultCode());
        // getTalnorio gives what the server stored under that token: the create form and one
        // uploaded item per photo.
        LocalTalnorioServer.Talnorio shared = backend.getTalnorio("t1");
        assertEquals(moment.getNonEmptyTitle(true), shared.created.get("title"));
        assertEquals(moment.getPhotos().size(), shared.items.size());
        // Each uploaded item names its platform and carries the photo file in its "data" part; the
        // first one is checked here.
        assertEquals("email", shared.items.get(0).get("platform"));
        assertTrue(shared.items.get(0).files.get("data").length > 0);
        // The sharing session request carries the moment's new token and each address as a
        // repeated mails[] field.
        LocalTalnorioServer.Form session = backend.getRequests("sharing_sessions/create").get(0);
        assertEquals("t1", session.get("token"));
        assertEquals(Arrays.asList("ann@example.com"), session.fields.get("mails[]"));
    }

    @Test
    public void facebookLogsInThenTheUploadPostsTheAlbum() throws Exception {
        Activity chooser = tap("Facebook");
        // two logins: read permissions, then publish_actions
        FromStart.result(chooser);
        FromStart.result(chooser);
        // Only after both logins does the chooser start the Facebook sharing screen.
        Activity sharing = FromStart.next(chooser);
        ((TextView) sharing.findViewById(R.id.sharing_message)).setText("Our trip");
        sharing.findViewById(R.id.sharing_share_button).performClick();
        FromStart.idle();
        // As with email, the upload and the album post run in the started service.
        FromStart.runStartedServices();

        assertTrue(sharing.isFinishing());
        LocalTalnorioServer.Talnorio shared = backend.getTalnorio("t1");
        int photos = moment.getPhotos().size();
        assertEquals(photos, shared.items.size());
        assertEquals("facebook", shared.items.get(0).get("platform"));
        // LocalFacebook keeps the albums created during the test, and exactly one means a single
        // post per share.
        assertEquals(1, LocalFacebook.albums().size());
        LocalFacebook.Album album = LocalFacebook.albums().get(0);
        assertEquals(moment.getNonEmptyTitle(true), album.name);
        // The album text is the typed message, a blank line, then the moment's link, which is the
        // server URL plus "m/" plus the token: "Our trip\n\n" + url + "m/t1".
        assertEquals("Our trip\n\n" + backend.getUrl() + "m/t1", album.message);
        assertEquals(photos, album.photos.size());
        // Each photo is posted by its URL on the server, "photos/" + token + "/" + index, so the
        // first one ends in "/0".
        assertEquals(backend.getUrl() + "photos/t1/0", album.photos.get(0).url);
    }

    @Test
    public void anotherAppGetsTheUploadedMomentsLink() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // A text/plain ACTION_SEND target, because this route sends the moment's link as text.
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(notes);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(notes, filter);

        Activity chooser = tap("Other");
        ListView list = (ListView) chooser.findViewById(R.id.sharing_platforms_fragment);
        // the "other" row opened the grid of apps below it
        android.widget.GridView apps = (android.widget.GridView) list.getAdapter().getView(list.getAdapter().getCount() - 2, null, list);
        apps.performItemClick(null, 0, 0);
        Activity general = FromStart.next(chooser);
        // The general sharing screen is titled with the chosen app's package name.
        assertEquals("com.example.notes", general.getTitle().toString());
        general.findViewById(R.id.sharing_share_button).performClick();
        FromStart.idle();

        // The sent text ends with the uploaded moment's URL under token "t1".
        Intent sent = shadowOf(general).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(notes, sent.getComponent());
        // The sent text doubles as the failure message, so a mismatch shows the whole text.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(backend.getUrl() + "m/t1"));
    }

    @Test
    public void whatsappGetsThePhotosLeftPicked() throws Exception {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // One filter covers single and multiple sends of text and images, so whatever the WhatsApp
        // screen sends resolves to this activity.
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        // Read before sharing, so the list can be compared, in the same order, with the stream the
        // screen sends.
        List<MediaItem> photos = moment.getPhotos();

        Activity sharing = choose("WhatsApp");
        android.widget.GridView grid = (android.widget.GridView) sharing.findViewById(R.id.sharing_whatsapp_photos);
        // drop the first photo
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        sharing.findViewById(R.id.sharing_share_button).performClick();

        Intent sent = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The intent is aimed at the package, not at the ContactPicker component.
        assertEquals("com.whatsapp", sent.getPackage());
        List<Uri> expected = new ArrayList<>();
        for (MediaItem photo : photos.subList(1, photos.size())) {
            // File URIs are built from each remaining photo's path in moment order; the whole list
            // is compared, so order and count both matter.
            expected.add(Uri.fromFile(new java.io.File(photo.getPath())));
        }
        assertEquals(expected, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // WhatsApp gets the files directly, so nothing is uploaded and the server holds no moment
        // under "t1".
        assertEquals(null, backend.getTalnorio("t1"));

        // shared again, then the user leaves: each share milestone reported once, the session counts both
        sharing.findViewById(R.id.sharing_share_button).performClick();
        FromStart.idle();
        FromStart.leave();
        KISSmetricsAPI kiss = KISSmetricsAPI.sharedAPI();
        // Polls up to 100 × 50 ms, about 5 seconds, because the property may arrive after leave
        // returns; the loop stops as soon as it is set, and the assertions below fail if it never
        // is.
        for (int i = 0; i < 100 && !kiss.getProperties().containsKey("shared via whatsapp"); i++) {
            Thread.sleep(50);
        }
        List<String> events = new ArrayList<>();
        for (KISSmetricsAPI.Event event : kiss.getRecordedEvents()) {
            events.add(event.name);
        }
        assertEquals(1, Collections.frequency(events, "shared moment 1"));
        assertEquals(1, Collections.frequency(events, "shared moment 2"));
        // Both counters hold the string "2" after the two taps on share in one session.
        assertEquals("2", kiss.getProperties().get("shared via whatsapp"));
        assertEquals("2", kiss.getProperties().get("total moments shared ever"));
    }
}
