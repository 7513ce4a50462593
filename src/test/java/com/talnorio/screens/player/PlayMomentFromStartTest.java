/*
 * Drives the app from launch to check that a moment plays and can be shared, then opens the same
 * moment from the new-moment notification. The moment is found through the folder screen and kept.
 * Its ids, cover item and counts are compared against what the player shows at each step. The
 * player's main looper is advanced by hand until its intro has handed over to the grid. The player
 * is finished before the notification part, so the second player opens on its own.
 */
package com.talnorio.screens.player;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talnorio.managers.NotificationManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.views.itemview.MediaItemView;
import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.Flows;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.MediaTile;
import com.talnorio.views.TalnorioVideoContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play a moment from the start: home → Camera → its moment (four photos and a
 * video) → the cover grows in with its blurred copy and texts, then the grid plays the moment's
 * photos and its video; share opens the sharing flow. The new-moment notification opens the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PlayMomentFromStartTest {

    @Test
    public void fromTheFolderScreenAndTheNotification() throws Exception {
        // Adds a video to DCIM/Camera, dated 150 minutes ago, so that the Camera moment holds five
        // items: the assertion below expects exactly five.
        Flows.video("DCIM/Camera", "VID_1.mp4", System.currentTimeMillis() - 150 * 60_000L);
        Activity home = FromStart.home();
        Activity folder = Flows.folder(home, "Camera");
        // The moment is read before the click so that its ids, cover and counts can later be
        // compared with what the player shows.
        Moment moment = Flows.firstMoment(folder).getMoment();
        assertEquals(5, moment.getMomentItems().size());
        Flows.firstMoment(folder).performClick();
        // FromStart.next returns the activity that the folder screen started with the click.
        MomentPlayingActivity player = (MomentPlayingActivity) FromStart.next(folder);

        MediaItemView cover = (MediaItemView) player.findViewById(R.id.moment_player_animation_image);
        MediaItemView blur = (MediaItemView) player.findViewById(R.id.moment_player_animation_blur_image);
        // The animated cover must show the moment's non-empty cover item, and the cover and its
        // blurred copy must both have an image loaded.
        assertEquals(moment.getNonEmptyCoverItem().getId(), cover.getItem().getId());
        assertNotNull(cover.getImage());
        assertNotNull(blur.getImage());
        assertEquals("4 photos", ((TextView) player.findViewById(R.id.moment_player_animation_images)).getText().toString());
        // Only the start of the video label is matched, so any text after "1 video" is accepted.
        assertTrue(((TextView) player.findViewById(R.id.moment_player_animation_videos)).getText().toString().startsWith("1 video"));

        // The intro runs once the window has focus; then the grid shows the moment's five items.
        player.onWindowFocusChanged(true);
        View grid = player.findViewById(R.id.moment_grid_fragment);
        int[] tiles = {R.id.player_grid_tile_1, R.id.player_grid_tile_2, R.id.player_grid_tile_3,
                R.id.player_grid_tile_4, R.id.player_grid_tile_5};
        // Polls for up to ten seconds. Each round advances the main looper by 200 ms of posted
        // work and sleeps 20 ms so that background loading can finish. The loop stops once the
        // grid is visible and the fifth tile has an item; on timeout, the assertions below report
        // the failure.
        long until = System.currentTimeMillis() + 10000;
        while ((grid.getVisibility() != View.VISIBLE || ((MediaTile) player.findViewById(tiles[4])).getMediaItem() == null)
                && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Tile ids are gathered into a set, so the order of items across the five tiles does not
        // matter.
        Set<Long> shown = new HashSet<>();
        boolean videoPlays = false;
        for (int id : tiles) {
            MediaTile tile = (MediaTile) player.findViewById(id);
            shown.add(tile.getMediaItem().getId());
            // Type 2 is the video type. It counts as playing when the tile's first child is the
            // video container.
            if (tile.getMediaItem().getType() == 2) {
                videoPlays = tile.getChildAt(0) instanceof TalnorioVideoContainer;
            }
        }
        Set<Long> items = new HashSet<>();
        for (MediaItem item : moment.getAllItems()) {
            items.add(item.getId());
        }
        // With five tiles and five items, equal sets mean every item of the moment is on screen
        // once.
        assertEquals(items, shown);
        assertTrue(videoPlays);

        player.findViewById(R.id.moment_share).performClick();
        Intent sharing = shadowOf(player).getNextStartedActivity();
        // The default of -1 makes a missing moment extra fail the comparison.
        assertEquals(moment.getId().longValue(), sharing.getLongExtra(NewSharingActivity.ARG_MOMENT_ID, -1));
        assertTrue(FromStart.open(sharing) instanceof NewSharingActivity);
        player.finish();

        // The new-moment notification opens the player over the home screen.
        Application app = RuntimeEnvironment.getApplication();
        // Sends the new-moment action with the moment id straight to the notification service.
        // runStartedServices runs it, and notificationOpens returns the intent that the posted
        // notification launches.
        app.startService(new Intent(app, NotificationManager.class).setAction(NotificationManager.ACTION_NEW_MOMENT)
                .putExtra(NotificationManager.EXTRA_MOMENT_NOTIFIED, moment.getId().longValue()));
        FromStart.runStartedServices();
        MomentPlayingActivity fromNotification = (MomentPlayingActivity) FromStart.open(FromStart.notificationOpens());
        assertEquals(moment.getNonEmptyCoverItem().getId(),
                ((MediaItemView) fromNotification.findViewById(R.id.moment_player_animation_image)).getItem().getId());
        assertNotNull(((MediaItemView) fromNotification.findViewById(R.id.moment_player_animation_blur_image)).getImage());
    }
}
