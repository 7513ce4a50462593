package com.talnorio.screens.fullscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.selection.SharingItemsActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashSet;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full screen (issue 7, job 2) from the start: home → Camera → a photo of the grid; swipe, set as,
 * edit with another app, play the video, share the item, delete; Up goes back to the folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FullScreenFromStartTest {

    static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    static MyRollFullscreenFragment fragment(Activity activity) {
        return (MyRollFullscreenFragment) ((AppCompatActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("fullscreen_fragment");
    }

    /** The pager's page showing the item. */
    static MediaItemView page(Activity activity, MediaItem item) {
        ViewGroup pager = fragment(activity).contentView;
        for (int i = 0; i < pager.getChildCount(); i++) {
            MediaItemView page = (MediaItemView) pager.getChildAt(i);
            if (item.getId() == null ? page.getItem() == item : item.getId().equals(page.getItem().getId())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + item.getPath());
    }

    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void fromTheGalleryGrid() throws Exception {
        File video = Flows.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() - 150 * 60_000L);
        Activity folder = Flows.folder(FromStart.home(), "Camera");
        RecyclerView grid = (RecyclerView) folder.findViewById(R.id.gallery_grid);
        grid.getChildAt(0).performClick();
        Activity fullScreen = FromStart.next(folder);
        MyRollFullscreenFragment fragment = fragment(fullScreen);
        MediaItem newest = fragment.getCurrentItem();
        assertTrue(newest.getPath().endsWith("DCIM/Camera/IMG_4.jpg"));
        assertEquals("1 of 5", title(fullScreen));
        // the page and the strip show real thumbnails of the photos
        assertNotNull(page(fullScreen, newest).getImage());
        HListView strip = (HListView) fullScreen.findViewById(R.id.thumbnail_image_scroller);
        assertNotNull(((MediaItemView) strip.getChildAt(0)).getImage());

        // swipe to the next photo: set as, edit with another app
        fragment.contentView.setCurrentItem(1, false);
        assertEquals("2 of 5", title(fullScreen));
        MediaItem second = fragment.getCurrentItem();
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_setas);
        Intent setAs = chosen(fullScreen);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.fromFile(new File(second.getPath())), setAs.getData());
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_edit);
        Intent edit = chosen(fullScreen);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("image/jpeg", edit.getType());

        // the video: a tap on its page plays it
        fragment.contentView.setCurrentItem(2, false);
        FromStart.idle();
        MediaItem clip = fragment.getCurrentItem();
        assertEquals(video.getAbsolutePath(), clip.getPath());
        page(fullScreen, clip).performClick();
        Activity player = FromStart.next(fullScreen);
        assertTrue(player instanceof VideoActivity);
        VideoView videoView = (VideoView) player.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(video).toString(), shadowOf(videoView).getVideoURIString());
        assertTrue(videoView.isPlaying());

        // share the newest photo, then delete it
        fragment.contentView.setCurrentItem(0, false);
        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_action_share);
        Intent share = shadowOf(fullScreen).getNextStartedActivity();
        assertEquals(SharingItemsActivity.class.getName(), share.getComponent().getClassName());
        HashSet<Long> shared = new HashSet<>();
        shared.add(newest.getId());
        assertEquals(shared, share.getSerializableExtra(SharingItemsActivity.ITEMS));
        assertTrue(FromStart.open(share) instanceof SharingItemsActivity);

        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_image_delete);
        FromStart.idle();
        MessageDialog dialog = (MessageDialog) fragment.getActivity().getSupportFragmentManager()
                .findFragmentByTag(MyRollFullscreenFragment.TAG_DIALOG_DELETE);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FromStart.idle();
        assertFalse(new File(newest.getPath()).exists());
        DBManager.getInstance().getDaoSession().clear();
        assertTrue(DBManager.getInstance().getDaoSession().getMediaItemDao().load(newest.getId()).getWasDeleted());
        assertEquals("1 of 4", title(fullScreen));

        // Up: back to the folder screen below
        shadowOf(fullScreen).clickMenuItem(android.R.id.home);
        assertTrue(fullScreen.isFinishing());
    }
}
