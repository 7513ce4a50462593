/*
 * Builds a moment of six items in the database, adds the grid fragment to an activity, hands it
 * the moment and starts it. Five tiles show the five oldest items, and the sixth waits for a tile
 * to free up. One test ends a video to make a tile switch items. The other stops the grid while
 * photo animations are running and checks that nothing changes afterwards. The polling loops mix
 * real sleeps with running the main looper, and each loop is bounded by a fixed count or a
 * deadline.
 */
package com.talnorio.screens.player;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.talnorio.R;
import com.talnorio.views.MediaTile;
import com.talnorio.views.TalnorioVideoContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid player shows a moment's items in the moment's order, one a tile, and a tile whose
 * video ends moves on to the next item not on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class PlayerGridFragmentTest {

    @Test
    public void tilesPlayTheMomentsItemsAndMoveOnWhenAVideoEnds() throws Exception {
        MediaItem[] items = new MediaItem[6];
        PlayerGridFragment grid = playMoment(items, true);

        int[] tiles = {R.id.player_grid_tile_1, R.id.player_grid_tile_2, R.id.player_grid_tile_3,
                R.id.player_grid_tile_4, R.id.player_grid_tile_5};
        for (int i = 0; i < tiles.length; i++) {
            // Tile n shows items[n-1], oldest first, so the tiles hold items[0] through items[4].
            assertEquals(items[i].getId(), tile(grid, tiles[i]).getMediaItem().getId());
        }

        // The video on the first tile ends: two seconds later the sixth item fades in there.
        MediaTile first = tile(grid, R.id.player_grid_tile_1);
        // The video view sits in the tile's first child, which must be the video container because
        // items[0] is the video.
        VideoView video = (VideoView) ((ViewGroup) first.getChildAt(0)).findViewById(R.id.player_video_view);
        assertTrue(first.getChildAt(0) instanceof TalnorioVideoContainer);
        // Calls the completion listener directly, as the end of playback would.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Each pass sleeps 100 ms and advances the looper by 1500 ms, so the two-second delay is
        // due by the second pass (3000 ms). The ten-second real deadline ends the loop if the tile
        // never changes.
        long until = System.currentTimeMillis() + 10000;
        while (first.getMediaItem().getId().equals(items[0].getId()) && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        assertEquals(items[5].getId(), first.getMediaItem().getId());
        // Exactly one tile change must have happened: this one.
        assertEquals(1, grid.getItemsContainer().getChangesCount());
        // Stops the grid so its animations do not keep running after the test.
        grid.stopAnimations();
    }

    @Test
    public void aGridStoppedWhileATileIsMidAnimationStaysOnItsItems() throws Exception {
        MediaItem[] items = new MediaItem[6];
        // All six items are photos in this test.
        PlayerGridFragment grid = playMoment(items, false);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // each tile's photo starts its pan and zoom within five seconds; the clock stands still,
        // so each is still under way when the grid stops
        for (int i = 0; i < 11; i++) {
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }

        grid.stopAnimations();
        // Takes a snapshot of the change count and tile 1's item right after the stop. Both are
        // compared again after three more seconds of real time and of looper time.
        int changes = grid.getItemsContainer().getChangesCount();
        Long shown = tile(grid, R.id.player_grid_tile_1).getMediaItem().getId();
        Thread.sleep(3000);
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(changes, grid.getItemsContainer().getChangesCount());
        assertEquals(shown, tile(grid, R.id.player_grid_tile_1).getMediaItem().getId());
    }

    /** Plays a moment of these items a second apart, the oldest of them a video when asked for. */
    private static PlayerGridFragment playMoment(MediaItem[] items, boolean oldestIsVideo) {
        // Uses the app's shared DaoSession, so the rows go into the same database the fragment
        // reads.
        DaoSession session = DBManager.getInstance().getDaoSession();
        Moment moment = new Moment();
        moment.setStartDate(new Date(1000));
        // For six items the moment spans 1000 to 7000 ms, which covers every item date from 1000
        // to 6000.
        moment.setEndDate(new Date(1000 * items.length + 1000));
        session.getMomentDao().insert(moment);
        for (int i = 0; i < items.length; i++) {
            MediaItem item = new MediaItem();
            // inserted newest first; items[] holds them oldest first
            long time = 1000 * (items.length - i);
            // Only the 1000 ms item, items[0], can be a video. Type 2 marks a video and type 1 a
            // photo, each with a matching file extension.
            boolean video = oldestIsVideo && time == 1000;
            item.setType(video ? 2 : 1);
            item.setDate(new Date(time));
            item.setPath("/sdcard/DCIM/" + time + (video ? ".mp4" : ".jpg"));
            session.getMediaItemDao().insert(item);
            // moment.getId() and item.getId() are read after insert, so each insert must give its
            // entity a key before the link row is written.
            session.getMomentsItemsDao().insert(new MomentsItems(null, moment.getId(), item.getId()));
            items[items.length - 1 - i] = item;
        }

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlayerGridFragment grid = new PlayerGridFragment();
        // commitNow creates the fragment's view at once, before setTalnorio and startAnimations
        // run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        // The moment is reloaded through the DAO after its links are written, rather than reusing
        // the in-memory object.
        grid.setTalnorio(session.getMomentDao().load(moment.getId()));
        grid.startAnimations();
        return grid;
    }

    private static MediaTile tile(PlayerGridFragment grid, int id) {
        // The cast assumes that each tile id names a MediaTile.
        View view = grid.getView().findViewById(id);
        return (MediaTile) view;
    }
}
