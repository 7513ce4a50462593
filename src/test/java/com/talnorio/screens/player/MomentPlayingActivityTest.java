package com.talnorio.screens.player;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.talnorio.R;
import com.talnorio.util.MomentActivity;
import com.talnorio.views.MediaTile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play a moment (J3), opened the way the folder screen opens it (the moment's id only): the
 * moment's cover grows in with its blurred copy and texts, then the grid plays the moment's
 * items; share opens the sharing flow for the moment.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentPlayingActivityTest {

    @Test
    public void coverBlurAndTextsThenTheGridPlaysTheMoment() throws Exception {
        DaoSession session = DBManager.getInstance().getDaoSession();
        Moment moment = new Moment();
        moment.setTitle("Trip");
        moment.setStartDate(new Date(1000));
        moment.setEndDate(new Date(5000));
        session.getMomentDao().insert(moment);
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        MediaItem first = null;
        for (int i = 1; i <= 5; i++) {
            File file = new File(dir, i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF204080 + i);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaItem item = new MediaItem();
            item.setType(1);
            item.setSource(1);
            item.setDate(new Date(1000L * i));
            item.setPath(file.getAbsolutePath());
            session.getMediaItemDao().insert(item);
            session.getMomentsItemsDao().insert(new MomentsItems(null, moment.getId(), item.getId()));
            first = first == null ? item : first;
        }

        Intent intent = new Intent();
        intent.putExtra(MomentActivity.MOMENT_SELECTED, moment.getId());
        MomentPlayingActivity activity = Robolectric.buildActivity(MomentPlayingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        MediaItemView cover = (MediaItemView) activity.findViewById(R.id.moment_player_animation_image);
        MediaItemView blur = (MediaItemView) activity.findViewById(R.id.moment_player_animation_blur_image);
        assertEquals(session.getMomentDao().load(moment.getId()).getNonEmptyCoverItem().getId(), cover.getItem().getId());
        assertNotNull(cover.getImage());
        assertNotNull(blur.getImage());
        assertEquals("Trip", ((TextView) activity.findViewById(R.id.moment_player_animation_title)).getText().toString());
        assertEquals("5 photos", ((TextView) activity.findViewById(R.id.moment_player_animation_images)).getText().toString());

        // The intro runs once the window has focus; then the grid shows the moment's first item.
        activity.onWindowFocusChanged(true);
        View grid = activity.findViewById(R.id.moment_grid_fragment);
        MediaTile tile = (MediaTile) activity.findViewById(R.id.player_grid_tile_1);
        long until = System.currentTimeMillis() + 10000;
        while ((grid.getVisibility() != View.VISIBLE || tile.getMediaItem() == null) && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(first.getId(), tile.getMediaItem().getId());

        activity.findViewById(R.id.moment_share).performClick();
        Intent sharing = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewSharingActivity.class.getName(), sharing.getComponent().getClassName());
        assertEquals(moment.getId().longValue(), sharing.getLongExtra(NewSharingActivity.ARG_MOMENT_ID, -1));
        activity.finish();
    }
}
