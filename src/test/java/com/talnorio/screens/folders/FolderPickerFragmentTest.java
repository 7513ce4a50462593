/*
 * Checks the folder picker dialog fragment inside a bare FragmentActivity that records the one
 * callback it receives. Folders are inserted directly through the FolderDao. The picker then gets
 * its move flag, forbidden folder ids and selected item ids as arguments, and the main looper is
 * idled so its view exists. The first test clicks a listed folder and expects the callback to
 * carry that folder, the flag and the same ids. The second clicks the first row, fills the popup
 * that opens, and expects the new folder to come back and to be stored.
 */
package com.talnorio.screens.folders;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.data.FolderDao;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving photos from the grid: the picker offers the other local folders (not the photos' own
 * folder, nor cloud ones) and hands the picked folder to the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class FolderPickerFragmentTest {

    /**
     * Each field holds the last values passed to onSelectedFolder. They stay null or false until
     * the picker calls back.
     */
    public static class Host extends FragmentActivity implements FolderPickerFragment.FoldersPickerFragmentListener {
        Folder picked;
        boolean move;
        Set<Long> items;

        @Override
        public void onSelectedFolder(Folder folder, boolean isMove, Set<Long> selectedItems) {
            picked = folder;
            move = isMove;
            items = selectedItems;
        }
    }

    /**
     * The folder is inserted with a null id, so the DAO assigns the id that getId returns
     * afterwards. Its path is "/sdcard/" followed by the name.
     */
    private Folder folder(String name, int source) {
        Folder folder = new Folder(null, name, "/sdcard/" + name, false, false, false, source);
        DBManager.getInstance().getDaoSession().getFolderDao().insert(folder);
        return folder;
    }

    @Test
    public void offersTheOtherLocalFoldersAndHandsThePickBack() {
        Folder own = folder("Camera", 1);
        Folder other = folder("Trips", 1);
        // This folder is passed source 2, while the others get 1. It never appears in the picker's
        // list below.
        folder("Picasa album", 2);
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        FolderPickerFragment picker = new FolderPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(FolderPickerFragment.IS_MOVE, true);
        // Only Camera's id is forbidden, so Camera is left out even though it was passed the same
        // source as Trips.
        args.putSerializable(FolderPickerFragment.FORBIDDEN_IDS, new HashSet<Long>(Arrays.asList(own.getId())));
        args.putSerializable(FolderPickerFragment.SELECTED_ITEMS, new HashSet<Long>(Arrays.asList(7L, 8L)));
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "fragment_copy_items");
        // Idling runs the pending show transaction, so the dialog's view exists before getView is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) picker.getView().findViewById(R.id.folder_customize_list);
        assertEquals("Move to folder", ((TextView) picker.getView().findViewById(R.id.title)).getText().toString());
        // The "new folder" row, then Trips.
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is Trips because position 0 is the new-folder row. The shadow's
        // performItemClick returns true when a listener handled the click.
        assertTrue(shadowOf(list).performItemClick(1));

        assertEquals(other.getId(), host.picked.getId());
        assertTrue(host.move);
        // The selected ids arrive unchanged: the same set of 7 and 8 that was passed in
        // SELECTED_ITEMS.
        assertEquals(new HashSet<Long>(Arrays.asList(7L, 8L)), host.items);
    }

    @Test
    public void aNewFolderMadeFromThePickerIsTheTarget() {
        // A MediaProvider is registered under the MediaStore authority, so any content-resolver
        // call to the media store during this test reaches a provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FolderPickerFragment picker = new FolderPickerFragment();
        Bundle args = new Bundle();
        args.putBoolean(FolderPickerFragment.IS_MOVE, false);
        // The forbidden set is empty, so no folder is excluded.
        args.putSerializable(FolderPickerFragment.FORBIDDEN_IDS, new HashSet<Long>());
        args.putSerializable(FolderPickerFragment.SELECTED_ITEMS, new HashSet<Long>(Arrays.asList(7L)));
        picker.setArguments(args);
        picker.show(host.getSupportFragmentManager(), "fragment_copy_items");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) picker.getView().findViewById(R.id.folder_customize_list);
        // Row 0 opens the new-folder popup instead of picking a folder. The idle that follows lets
        // the popup show.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog returns the last dialog shown, which after the idle is the popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.foldername)).setText("Holidays");
        popup.findViewById(R.id.create).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Holidays", host.picked.getName());
        assertTrue(host.picked.getIsUserCreated());
        // unique() returns null when no row has that name, so this proves the folder was saved and
        // not only handed to the host.
        assertNotNull(DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq("Holidays")).unique());
    }
}
