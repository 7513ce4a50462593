/*
 * Checks UploadingManager against a LocalTalnorioServer on loopback. Creating a moment there
 * stores the returned token and URL on the moment, and a sharing session is then posted with the
 * addresses. The server URL property points the app at that server; after the server is stopped, a
 * second create goes down the failure path. The moment helper stores a moment and its photo items
 * through the DAOs, linked by MomentsItems rows.
 */
package com.talnorio.server;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/**
 * The moment's upload to the app backend: UploadingManager creates the shared moment on the
 * backend (here the loopback stand-in, by the server URL setting) and keeps its token and URL,
 * then opens the sharing session with the addresses; with the backend gone it reports 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class UploadingManagerTest {

    @Test
    public void momentIsCreatedOnTheBackendAndItsSharingSessionOpened() throws Exception {
        // The 30 given here is the value createTalnorioOnServer returns below on success.
        LocalTalnorioServer backend = new LocalTalnorioServer(30);
        backend.start();
        System.setProperty(AppConfiguration.SERVER_URL_PROPERTY, backend.getUrl());
        Moment moment = moment("Trip", 2);
        try {
            // The first moment the new server creates gets token "t1", and its URL is the server
            // URL plus "m/" plus the token.
            assertEquals(30, UploadingManager.getInstance().createTalnorioOnServer(moment));
            assertEquals("t1", moment.getToken());
            assertEquals(backend.getUrl() + "m/t1", moment.getUrl());
            LocalTalnorioServer.Form created = backend.getTalnorio("t1").created;
            assertEquals("Trip", created.get("title"));
            // The counts come from the moment's items: 2 items of type 1 give photos_count "2" and
            // videos_count "0", sent as strings in the form.
            assertEquals("2", created.get("photos_count"));
            assertEquals("0", created.get("videos_count"));
            assertEquals(UserManager.getInstance().getUserId(), created.get("uuid"));

            UploadingManager.getInstance().createSharingSessionForMediaGroup(moment, "email", "shared",
                    new String[] {"ann@example.com", "bob@example.com"});
            // Each request to that path is recorded as a form; mails[] is a repeated field with
            // one value per address, in order.
            LocalTalnorioServer.Form session = backend.getRequests("sharing_sessions/create").get(0);
            assertEquals("t1", session.get("token"));
            assertEquals(Arrays.asList("ann@example.com", "bob@example.com"), session.fields.get("mails[]"));
        } finally {
            // Stopped in finally, so the server is closed even when an assertion fails.
            backend.stop();
        }

        // the backend is unreachable now: the code's failure path gives 0 and no new token
        Moment other = moment("Later", 1);
        // The stopped server cannot answer, so the call gives 0 and the moment keeps no token.
        assertEquals(0, UploadingManager.getInstance().createTalnorioOnServer(other));
        assertEquals(null, other.getToken());
        System.clearProperty(AppConfiguration.SERVER_URL_PROPERTY);
    }

    private static Moment moment(String title, int photos) {
        DaoSession session = DBManager.getInstance().getDaoSession();
        // Dates are milliseconds since the epoch: the moment spans 1000 to 5000, and each item is
        // dated 2000 + i, inside that span.
        Moment moment = new Moment();
        moment.setTitle(title);
        moment.setStartDate(new Date(1000));
        moment.setEndDate(new Date(5000));
        // The insert assigns the moment's id, which the links below need.
        session.getMomentDao().insert(moment);
        for (int i = 0; i < photos; i++) {
            MediaItem item = new MediaItem();
            item.setType(1);
            item.setSource(1);
            item.setPath("/sdcard/DCIM/Camera/" + title + i + ".jpg");
            item.setDate(new Date(2000 + i));
            MomentsItems link = new MomentsItems();
            link.setMomentId(moment.getId());
            // insert returns the item's new row id, used directly as the link's item id.
            link.setItemId(session.getMediaItemDao().insert(item));
            session.getMomentsItemsDao().insert(link);
        }
        // The moment's item list is reset so its next read loads the links inserted here instead
        // of a list loaded earlier.
        moment.resetMomentItems();
        return moment;
    }
}
