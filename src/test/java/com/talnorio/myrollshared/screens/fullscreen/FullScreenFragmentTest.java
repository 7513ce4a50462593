package com.talnorio.myrollshared.screens.fullscreen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.fullscreen.VideoActivity;
import com.talnorio.talnorio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Date;
import java.util.HashSet;

import it.sephiroth.android.library.widget.HListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Full screen pages through a folder's items newest first, from the item it was opened on, with
 * the thumbnail strip and the pager on the same item; a video's page opens the video player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class FullScreenFragmentTest {

    /** Wired the way the app's full screen (MyRollFullscreenFragment) wires the base. */
    public static class Pager extends FullScreenFragment {
        @Override
        protected int getLayout() {
            return R.layout.activity_gallery_noinfo;
        }

        @Override
        protected Class getVideoActivityClass() {
            return VideoActivity.class;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            contentView = (ViewPager) view.findViewById(R.id.pager);
            initContentView(items, items.indexOf(item));
            thunbmails = (HListView) view.findViewById(R.id.thumbnail_image_scroller);
            initThumbnailsView(items);
            metadataView = view.findViewById(R.id.gallery_metadata_view);
            animationImage = (MediaItemView) view.findViewById(R.id.expanded_image);
        }
    }

    private DaoSession session;
    private Folder camera;
    private MediaItem video;
    private MediaItem middle;
    private MediaItem newest;

    @Before
    public void setUp() {
        session = DBManager.getInstance().getDaoSession();
        camera = new Folder();
        camera.setName("Camera");
        session.getFolderDao().insert(camera);
        Folder other = new Folder();
        other.setName("Other");
        session.getFolderDao().insert(other);
        video = item(camera, 2, 1000, null);
        middle = item(camera, 1, 2000, null);
        item(camera, 1, 2500, true);
        item(other, 1, 2700, null);
        newest = item(camera, 1, 3000, null);
    }

    private MediaItem item(Folder folder, int type, long time, Boolean deleted) {
        MediaItem m = new MediaItem();
        m.setFolderId(folder.getId());
        m.setType(type);
        m.setSource(1);
        m.setDate(new Date(time));
        m.setPath(new File("/sdcard/DCIM/" + time + (type == 2 ? ".mp4" : ".jpg")).getAbsolutePath());
        m.setWasDeleted(deleted);
        session.getMediaItemDao().insert(m);
        return m;
    }

    private Pager open(Intent intent) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class, intent).setup();
        Pager pager = new Pager();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        ShadowLooper.idleMainLooper();
        return pager;
    }

    @Test
    public void pagesThroughTheFolderNewestFirstAndPlaysTheVideo() {
        HashSet<Long> folders = new HashSet<Long>();
        folders.add(camera.getId());
        Intent intent = new Intent();
        intent.putExtra("ITEM_SELECTED", middle.getId());
        intent.putExtra("FOLDERS_SELECTED", folders);
        intent.putExtra("fullscreen_source", FullScreenFragment.FullscreenSource.GALLERY);
        Pager pager = open(intent);

        assertEquals(3, pager.items.size());
        assertEquals(newest.getId(), pager.items.get(0).getId());
        assertEquals(1, pager.contentView.getCurrentItem());
        assertEquals(middle.getId(), pager.getCurrentItem().getId());

        // Swiping on moves the strip along; a tap on the strip's first thumbnail goes back.
        pager.contentView.setCurrentItem(2, false);
        assertEquals(video.getId(), pager.getCurrentItem().getId());
        assertEquals(2, pager.thunbmails.getSelectedItemPosition());
        pager.thunbmails.performItemClick(null, 0, newest.getId());
        assertEquals(newest.getId(), pager.getCurrentItem().getId());

        // The video's page plays it in the video player.
        pager.contentView.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View page = null;
        for (int i = 0; i < pager.contentView.getChildCount(); i++) {
            MediaItemView child = (MediaItemView) pager.contentView.getChildAt(i);
            if (child.getItem() == pager.items.get(2)) {
                page = child;
            }
        }
        page.performClick();
        Intent started = shadowOf(pager.getActivity()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getId().longValue(), started.getLongExtra("ITEM_SELECTED", -1));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
        android.widget.VideoView videoView = (android.widget.VideoView) player.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(new File(video.getPath())).toString(), shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void anotherAppsPhotoOpensAmongItsFolder() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(middle.getPath())));
        Pager pager = open(intent);

        assertEquals(FullScreenFragment.FullscreenSource.EXTERNAL, pager.source);
        assertEquals(3, pager.items.size());
        assertEquals(middle.getId(), pager.getCurrentItem().getId());
    }
}
