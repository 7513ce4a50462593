/*
 * Walks two share flows from the home screen and checks the intents that finally leave the app.
 * shareTarget registers a receiving activity with Robolectric's package manager, using an image
 * filter for the given actions, so the share screens find it among their targets. cameraFolder
 * opens the Camera folder from home. Each test then taps through screens, taking the next activity
 * after each step. The tall screen qualifier lets each RecyclerView lay out more children at once,
 * which matters because rows are clicked by child index.
 */
package com.talnorio.screens.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.screens.fullscreen.FullScreenActivity;
import com.talnorio.screens.player.MomentPlayingActivity;
import com.talnorio.screens.selection.SharingItemsActivity;
import com.talnorio.talnorio.R;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing from the start: home → the Camera folder → a moment in the player → share → WhatsApp
 * (too few photos picked at first) with two picked photos; home → the Camera folder → a photo in full screen → share → the
 * tapped app gets the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ShareFromStartTest {

    private static ComponentName shareTarget(String packageName, String activity, String... actions) throws Exception {
        ComponentName component = new ComponentName(packageName, activity);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Implicit activity intents only match filters with CATEGORY_DEFAULT, and the image type
        // matches shared photos.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // The activity is added before its filter, because the filter is attached to a component
        // the package manager must already know.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static Activity cameraFolder() throws Exception {
        Activity home = FromStart.home();
        FromStart.clickText(home.getWindow().getDecorView(), "Camera");
        return FromStart.next(home);
    }

    @Test
    public void momentFromThePlayerGoesToWhatsappWithThePickedPhotos() throws Exception {
        // SEND and SEND_MULTIPLE are both registered, so the target accepts one photo or several.
        ComponentName whatsapp = shareTarget("com.whatsapp", "com.whatsapp.ContactPicker", Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE);
        Activity folder = cameraFolder();
        folder.findViewById(R.id.selection_tab_moments).performClick();
        // Idling lets the moments tab fill its list before the first row is read.
        FromStart.idle();
        RecyclerView moments = (RecyclerView) folder.findViewById(R.id.moments_list);
        // getChildAt counts laid-out children, so index 0 is the first visible moment.
        moments.getChildAt(0).performClick();
        Activity player = FromStart.next(folder);
        assertTrue(player instanceof MomentPlayingActivity);

        player.findViewById(R.id.moment_share).performClick();
        Activity sharing = FromStart.next(player);
        assertTrue(sharing instanceof NewSharingActivity);
        FromStart.clickText(sharing.getWindow().getDecorView(), "WhatsApp");
        FromStart.idle();
        sharing.findViewById(R.id.btn_share).performClick();
        // With no photos picked, the share is refused with a toast and no activity starts.
        assertEquals("Too few photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sharing).getNextStartedActivity());
        RecyclerView photos = (RecyclerView) sharing.findViewById(R.id.recycler_view);
        photos.getChildAt(0).performClick();
        // Children 0 and 2 are picked, giving the two photos the share is expected to carry.
        photos.getChildAt(2).performClick();
        sharing.findViewById(R.id.btn_share).performClick();

        Intent sent = shadowOf(sharing).getNextStartedActivity();
        // Several photos go out as SEND_MULTIPLE, addressed straight to the registered component
        // and not through a chooser.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(whatsapp, sent.getComponent());
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            // Each URI's path must lie under DCIM/Camera and name a file that exists on disk.
            assertTrue(uri.getPath(), uri.getPath().contains("/DCIM/Camera/") && new File(uri.getPath()).exists());
        }
    }

    @Test
    public void photoFromFullScreenGoesToTheTappedApp() throws Exception {
        // Registered for SEND only, this is the single app the sharing grid is expected to list.
        ComponentName app = shareTarget("com.example.messenger", "com.example.messenger.Share", Intent.ACTION_SEND);
        Activity folder = cameraFolder();
        RecyclerView grid = (RecyclerView) folder.findViewById(R.id.gallery_grid);
        grid.getChildAt(0).performClick();
        Activity fullScreen = FromStart.next(folder);
        assertTrue(fullScreen instanceof FullScreenActivity);

        shadowOf(fullScreen).clickMenuItem(R.id.fullscreen_action_share);
        Activity sharing = FromStart.next(fullScreen);
        assertTrue(sharing instanceof SharingItemsActivity);
        GridView apps = (GridView) sharing.findViewById(R.id.sharing_platforms_grid);
        assertEquals(1, apps.getAdapter().getCount());
        // A plain view stands in for the row, since performItemClick passes it to the listener.
        // Position 0 is the only app.
        apps.performItemClick(new View(sharing), 0, 0);

        Intent sent = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A single photo goes out as SEND with a JPEG type, addressed to the tapped app's
        // component.
        assertEquals("image/jpeg", sent.getType());
        assertEquals(app, sent.getComponent());
        Uri photo = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(photo.getPath(), photo.getPath().contains("/DCIM/Camera/IMG_") && new File(photo.getPath()).exists());
        // After handing off the photo, the sharing screen finishes and sets RESULT_OK.
        assertTrue(sharing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
    }
}
