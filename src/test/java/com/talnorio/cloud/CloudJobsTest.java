/*
 * Runs two cloud features end to end from the home screen against local servers. In the first, a
 * subscription purchase leads to a backup of the photos into S3 storage and onto the backend. In
 * the second, a Picasa sign-in turns an album into a local folder with its photos. Each service is
 * reached through a system property set to a local server's URL before the flow starts. The
 * backend starts in startBackend and stops, together with any Picasa server, in stopServers; the
 * storage server lives only within its test. FromStart drives activities and services, and idle is
 * called after each step so that queued work runs before the next assertion.
 */
package com.talnorio.cloud;

import android.accounts.Account;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.services.s3.LocalS3Server;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.screens.subscription.PremiumSetupActivity;
import com.talnorio.screens.subscription.SubscriptionActivity;
import com.talnorio.server.LocalTalnorioServer;
import com.talnorio.services.BackupService;
import org.junit.Before;
import org.robolectric.shadows.ShadowNetworkInfo;
import java.util.Map;
import static org.junit.Assert.assertNull;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.picasa.LocalPicasaServer;
import com.talnorio.myrollshared.cloud.PicasaSessionManager;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.MediaItemDao;
import com.talnorio.screens.cloud.PicasaFolderSelectionActivity;
import com.talnorio.screens.register.CloudSignInActivity;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.services.PicasaGalleryBuilderService;
import com.talnorio.testsupport.FromStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud jobs from the start, against the loopback replacements of the services. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest {

    /**
     * Started only by the Picasa test, which is why stopServers checks it for null.
     */
    private LocalPicasaServer mPicasa;
    private LocalTalnorioServer mBackend;

    @Before
    public void startBackend() throws Exception {
        // ServerUrls reads the address once per run: the backend is set before the start
        mBackend = new LocalTalnorioServer(50);
        mBackend.start();
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, mBackend.getUrl());
    }

    @After
    public void stopServers() {
        mBackend.stop();
        if (mPicasa != null) {
            mPicasa.stop();
        }
    }

    /**
     * The subscription screen (by its intent) → unpaid, nothing starts; the test's own
     * purchase → premium setup → account, done → the backup stores each photo and its thumbnail in
     * the cloud storage and records it on the backend; Wi-Fi coming back starts it again.
     */
    @Test
    public void subscriptionBackupStoresThePhotosInTheCloud() throws Exception {
        LocalS3Server storage = new LocalS3Server();
        storage.start();
        // Points TransferManager at the local storage server, whose stored objects are checked
        // after the backup.
        System.setProperty(TransferManager.URL_PROPERTY, storage.getUrl());
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the active one; the same NetworkInfo object is later
        // sent in the Wi-Fi state broadcast.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        Activity home = FromStart.home();
        Activity subscription = FromStart.open(new Intent(home, SubscriptionActivity.class));
        View subscribe = subscription.findViewById(FromStart.id("subscription"));
        // The first click comes before any purchase is owned, so no activity may start. Only after
        // setOwned marks the monthly subscription as owned does the second click lead to
        // PremiumSetupActivity.
        subscribe.performClick();
        FromStart.idle();
        assertNull(shadowOf(subscription).getNextStartedActivity());
        InAppBillingServiceStandIn.setOwned(MyRollIABManager.MONTHLY_SUBSCRIPTION_ID, "subs");
        subscribe.performClick();
        FromStart.idle();
        Activity setup = FromStart.next(subscription);
        assertEquals(PremiumSetupActivity.class, setup.getClass());
        setup.findViewById(FromStart.id("account")).performClick();
        // The account chooser is not run; its result is delivered directly with the chosen account
        // name, which must later appear as subscription_email on the backend.
        ShadowActivity.IntentForResult chooser = shadowOf(setup).getNextStartedActivityForResult();
        shadowOf(setup).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        setup.findViewById(FromStart.id("done")).performClick();
        FromStart.idle();
        assertTrue(setup.isFinishing());
        // Runs the services the flow started, then idles up to 100 times until the backend holds
        // nine saved photos. A slow backup therefore ends in the failing count assertion below
        // rather than an endless loop.
        FromStart.runStartedServices();
        for (int i = 0; i < 100 && mBackend.getRequests("myroll_cloud/save_backed_up_photo").size() < 9; i++) {
            FromStart.idle();
        }

        assertEquals("ann@example.com", mBackend.getRequests("myroll_cloud/create_subscription_account").get(0)
                .get("subscription_email"));
        // Nine photos, each stored with a thumbnail, give 18 objects. Their keys are built from
        // the user id, the Camera folder and the file name, with thumbnails under thumbs/.
        assertEquals(9, mBackend.getRequests("myroll_cloud/save_backed_up_photo").size());
        String user = UserManager.getInstance().getUserId();
        Map<String, byte[]> stored = storage.getObjects();
        assertTrue(stored.keySet().toString(), stored.containsKey("myroll-cloud/cloud/" + user + "/photos/Camera/IMG_1.jpg"));
        assertTrue(stored.keySet().toString(), stored.containsKey("myroll-cloud/cloud/" + user + "/photos/Camera/thumbs/IMG_1.jpg"));
        assertEquals(18, stored.size());
        // After the backup, no media item whose Source is 1 may be left with a null ServerId.
        assertEquals(0, DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.Source.eq(1), MediaItemDao.Properties.ServerId.isNull()).count());

        // Broadcasting the Wi-Fi state change with the connected network must start BackupService
        // again.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        FromStart.idle();
        Intent again = shadowOf(app).getNextStartedService();
        assertEquals(BackupService.class.getName(), again.getComponent().getClassName());
        storage.stop();
    }

    /** Home "add cloud" → Google sign-in → the albums read → an album picked → its folder with its photos. */
    @Test
    public void picasaAlbumBecomesACloudFolderWithItsPhotos() throws Exception {
        // One album named Holiday holding two photos, both using the JPEG bytes from jpeg().
        mPicasa = new LocalPicasaServer();
        mPicasa.start();
        mPicasa.addAlbum("5001", "Holiday");
        mPicasa.addPhoto("5001", "71", 1500000000000L, 64, 48, jpeg());
        mPicasa.addPhoto("5001", "72", 1500003600000L, 64, 48, jpeg());
        System.setProperty(PicasaGalleryBuilderService.PICASA_URL_PROPERTY, mPicasa.getFeedUrl());
        // Adds a Google account so the sign-in flow has one to offer; its name is what
        // PicasaSessionManager must report afterwards.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("ann@example.com", "com.google"));

        Activity home = FromStart.home();
        RecyclerView folders = recycler(home.getWindow().getDecorView());
        // Scrolls the folder list to its last position and idles, so the "Add a cloud folder"
        // entry is laid out and can be found by its text.
        folders.scrollToPosition(folders.getAdapter().getItemCount() - 1);
        FromStart.idle();
        tap(home.getWindow().getDecorView(), "Add a cloud folder");
        Activity signIn = FromStart.next(home);
        assertEquals(CloudSignInActivity.class, signIn.getClass());
        signIn.findViewById(FromStart.id("cloud_sign_in_picasa")).performClick();
        ShadowActivity.IntentForResult google = shadowOf(signIn).getNextStartedActivityForResult();
        // Opens the sign-in request as a real activity and passes its result code and data back to
        // the sign-in screen, instead of building the result by hand as the subscription test
        // does.
        Activity chooser = FromStart.open(google.intent);
        shadowOf(signIn).receiveResult(google.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        FromStart.idle();
        assertEquals("ann@example.com", PicasaSessionManager.getInstance().getUserId());
        assertTrue(signIn.isFinishing());
        // Runs the services the sign-in started, then idles so the sync result reaches the open
        // home screen.
        FromStart.runStartedServices();
        FromStart.idle();

        View picasaTile = home.findViewById(FromStart.id("folder_picasa_user"));
        assertNotNull(picasaTile);
        // the end of the sync reaches home while it is open: the tile names the account, no longer "Syncing"
        assertEquals("ann@example.com", ((android.widget.TextView) picasaTile).getText().toString());
        FromStart.clickable(picasaTile).performClick();
        Activity albums = FromStart.next(home);
        assertEquals(PicasaFolderSelectionActivity.class, albums.getClass());
        tap(albums.getWindow().getDecorView(), "Holiday");
        // Picking the album must open SelectionActivity with a "folders" extra that holds exactly
        // the new folder's id.
        Intent selection = shadowOf(albums).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), selection.getComponent().getClassName());
        FromStart.runStartedServices();

        // unique() requires a single Picasa-source folder; a second such folder would make the
        // query fail.
        Folder holiday = DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Source.eq(PicasaGalleryBuilderService.SOURCE_PICASA)).unique();
        assertEquals("Holiday", holiday.getName());
        assertEquals(new HashSet<>(java.util.Collections.singleton(holiday.getId())), selection.getSerializableExtra("folders"));
        List<String> paths = new ArrayList<>();
        for (MediaItem item : DBManager.getInstance().getDaoSession().getMediaItemDao().queryBuilder()
                .where(MediaItemDao.Properties.FolderId.eq(holiday.getId())).list()) {
            paths.add(item.getPath());
        }
        // Paths are sorted so the comparison does not depend on query order; each media item's
        // path must be the server's URL for its photo.
        java.util.Collections.sort(paths);
        assertEquals(java.util.Arrays.asList(mPicasa.photoUrl("71"), mPicasa.photoUrl("72")), paths);
    }

    /**
     * A solid-colored 64 by 48 bitmap, encoded as JPEG at quality 90, with the same size given to
     * addPhoto.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3080c0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps the view showing the text (its nearest clickable ancestor). */
    private static void tap(View root, String text) throws InterruptedException {
        View found = FromStart.find(root, text);
        assertNotNull("no view shows " + text, found);
        FromStart.clickable(found).performClick();
        FromStart.idle();
    }

    /**
     * Depth-first search from the given view for the first RecyclerView, returning null when there
     * is none. For a view that is not a ViewGroup, the instanceof test fails at once and the loop
     * body never runs.
     */
    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
