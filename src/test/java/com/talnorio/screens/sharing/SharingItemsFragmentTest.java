/*
 * Checks which apps SharingItemsFragment's grid offers when the selection mixes a type 1 .jpg item
 * with a type 2 .mp4 item, and which intent a tap sends. The test registers two share targets in
 * Robolectric's package manager and stores both items through the DAO to get their ids. It then
 * adds the fragment to Host and taps one grid entry. Host is the listener the fragment reports to,
 * so the assertions read the intent and items it recorded.
 */
package com.talnorio.screens.sharing;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.screens.selection.SharingItemsFragment;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid of apps for selected items (SharingItemsFragment): which apps it offers for a mix of a
 * photo and a video, and the intent a tap on one hands to the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class SharingItemsFragmentTest {

    /** The host the fragment requires: it keeps what the fragment asks it to share. */
    public static class Host extends FragmentActivity implements SharingItemsFragment.SharingItemsFragmentListner {
        /**
         * Stays null until the fragment calls share, so a missing callback shows up as a
         * NullPointerException in the assertions below.
         */
        Intent sharedIntent;
        List<MediaItem> sharedItems;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // This layout supplies R.id.content_frame, the container the test adds the fragment
            // to.
            setContentView(R.layout.empty_layout);
        }

        @Override
        public void share(Intent intent, List<MediaItem> items) {
            sharedIntent = intent;
            sharedItems = items;
        }
    }

    @Test
    public void photoAndVideoGoAsAnyTypeToTheTappedApp() {
        // Only the second target's component is kept, because the tap at position 1 must land on
        // it.
        shareTarget("com.example.anything", "*/*");
        ComponentName photos = shareTarget("com.example.photos", "image/*");
        HashSet<Long> ids = new HashSet<>();
        ids.add(item(1, "/sdcard/DCIM/a.jpg"));
        ids.add(item(2, "/sdcard/DCIM/b.mp4"));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment before returning, and idling the main looper runs any
        // work it posted, so the grid is filled before it is read.
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, SharingItemsFragment.newInstance(ids, null)).commitNow();
        ShadowLooper.idleMainLooper();

        GridView grid = (GridView) host.findViewById(R.id.sharing_platforms_grid);
        // "*/*" reaches every app that takes some type; the grid is sorted by app label
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is the second entry in the sorted grid, which the component assertion below
        // shows to be com.example.photos; a new empty View is passed because only the position
        // matters here.
        grid.performItemClick(new View(host), 1, 1);

        assertEquals(Intent.ACTION_SEND_MULTIPLE, host.sharedIntent.getAction());
        assertEquals("*/*", host.sharedIntent.getType());
        assertEquals(photos, host.sharedIntent.getComponent());
        // Both ids from the set arrive as items, the video included.
        assertEquals(2, host.sharedItems.size());
    }

    private static ComponentName shareTarget(String packageName, String type) {
        // The activity class name is the package plus ".Share"; the filter matches
        // ACTION_SEND_MULTIPLE in the default category for the one given type.
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // A malformed type means the test is wrong, so it fails the test instead of being
            // declared as a checked exception.
            throw new AssertionError(e);
        }
        // The activity is registered before its filter is attached; both calls go to the shadow of
        // the application's package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    private static long item(int type, String path) {
        MediaItem item = new MediaItem();
        item.setType(type);
        item.setSource(1);
        item.setPath(path);
        // Returns the row id the DAO assigns on insert, which the test collects into the id set;
        // every item gets source 1.
        return DBManager.getInstance().getDaoSession().getMediaItemDao().insert(item);
    }
}
