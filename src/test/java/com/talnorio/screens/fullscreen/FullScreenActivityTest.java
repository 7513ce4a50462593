/*
 * Builds a moment directly in the database, backed by real JPEG files under DCIM/Camera, and opens
 * FullScreenActivity on one of its items. The delete option is then driven through its
 * confirmation dialog. The moment helper must run first because it sets the session field the
 * assertions use. open and delete each idle the main looper after their step, so fragments and
 * dialogs are in place. Results are read after clearing the session: from the stored MediaItem,
 * the file on disk and the action bar title.
 */
package com.talnorio.screens.fullscreen;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Full screen of a moment's items: delete removes the photo from the device and marks it
 * deleted, and the pager moves on to the next item; a moment of three photos keeps its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenActivityTest {

    /**
     * This is set by moment() and is null until that helper runs.
     */
    private DaoSession session;

    /**
     * The moment spans 1000 ms to 1000·photos ms, and item i is dated 1000·(i+1) ms, so the item
     * dates run exactly from start to end. With 5 photos that gives 1000, 2000, 3000, 4000, 5000.
     */
    private MediaItem[] moment(int photos, Moment moment) throws Exception {
        session = DBManager.getInstance().getDaoSession();
        moment.setStartDate(new Date(1000));
        moment.setEndDate(new Date(1000L * photos));
        session.getMomentDao().insert(moment);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        MediaItem[] items = new MediaItem[photos];
        for (int i = 0; i < photos; i++) {
            // Files are named by index starting at 0.jpg, so both tests write to the same names in
            // the same directory.
            File file = new File(dir, i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaItem item = new MediaItem();
            item.setType(1);
            item.setSource(1);
            item.setDate(new Date(1000L * (i + 1)));
            item.setPath(file.getAbsolutePath());
            session.getMediaItemDao().insert(item);
            // moment.getId() was filled in by the insert above, so each link row with its null id
            // points at the stored moment.
            session.getMomentsItemsDao().insert(new MomentsItems(null, moment.getId(), item.getId()));
            items[i] = item;
        }
        return items;
    }

    private MyRollFullscreenFragment open(Moment moment, MediaItem selected) {
        Intent intent = new Intent();
        intent.putExtra(MyRollFullscreenFragment.MOMENT_SELECTED, moment.getId());
        // The item is passed under the literal key "ITEM_SELECTED", next to the fragment's
        // MOMENT_SELECTED constant.
        intent.putExtra("ITEM_SELECTED", selected.getId());
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by its tag only after the idle, once the activity has added
        // it.
        return (MyRollFullscreenFragment) activity.getSupportFragmentManager().findFragmentByTag("fullscreen_fragment");
    }

    private static String title(MyRollFullscreenFragment fragment) {
        return ((AppCompatActivity) fragment.getActivity()).getSupportActionBar().getTitle().toString();
    }

    private void delete(MyRollFullscreenFragment fragment) {
        // The fragment's menu handler is called directly with a fake menu item, bypassing the
        // activity's menu.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.fullscreen_image_delete));
        ShadowLooper.idleMainLooper();
        MessageDialog dialog = (MessageDialog) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(MyRollFullscreenFragment.TAG_DIALOG_DELETE);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button runs whatever the confirmation queued on the main
        // thread.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteRemovesThePhotoAndPagesOn() throws Exception {
        Moment moment = new Moment();
        MediaItem[] items = moment(5, moment);
        MyRollFullscreenFragment fragment = open(moment, items[1]);
        // items[1] is the second of five items, hence "2 of 5".
        assertEquals("2 of 5", title(fragment));

        delete(fragment);
        // The file may still exist right after the click, so this polls every 50 ms for at most
        // 5000 ms until it is gone.
        long until = System.currentTimeMillis() + 5000;
        while (new File(items[1].getPath()).exists() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        session.clear();
        assertTrue(session.getMediaItemDao().load(items[1].getId()).getWasDeleted());
        assertFalse(new File(items[1].getPath()).exists());
        // The total drops from 5 to 4 while the pager stays on index 1, which now holds items[2].
        assertEquals("2 of 4", title(fragment));
        assertEquals(items[2].getId(), fragment.getCurrentItem().getId());
    }

    @Test
    public void aMomentOfThreePhotosKeepsThem() throws Exception {
        Moment moment = new Moment();
        MediaItem[] items = moment(3, moment);
        MyRollFullscreenFragment fragment = open(moment, items[0]);

        delete(fragment);
        // A fixed 300 ms wait gives any deletion time to happen before checking that none did.
        Thread.sleep(300);
        session.clear();
        // A null getWasDeleted means the flag was never written.
        assertNull(session.getMediaItemDao().load(items[0].getId()).getWasDeleted());
        assertTrue(new File(items[0].getPath()).exists());
        assertEquals("1 of 3", title(fragment));
    }
}
