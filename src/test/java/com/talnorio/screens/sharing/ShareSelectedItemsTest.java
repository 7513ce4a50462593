package com.talnorio.screens.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.screens.selection.SharingItemsActivity;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share selected items (J7): SharingItemsActivity with the extras full screen gives it → tap an
 * app → ACTION_SEND of the photo's file to that app, and the screen closes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSelectedItemsTest {

    @Test
    public void photoFromFullScreenGoesToTheTappedApp() {
        ComponentName app = new ComponentName("com.example.messenger", "com.example.messenger.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        MediaItem photo = new MediaItem();
        photo.setType(1);
        photo.setSource(1);
        photo.setPath("/sdcard/DCIM/Camera/beach.jpg");
        HashSet<Long> items = new HashSet<>();
        items.add(DBManager.getInstance().getDaoSession().getMediaItemDao().insert(photo));

        // as MyRollFullscreenFragment.share builds it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SharingItemsActivity.class);
        open.putExtra("ITEMS", items);
        open.putExtra("SOURCE", SharingItemsActivity.SharingItemsSource.FULLSCREEN);
        Activity sharing = Robolectric.buildActivity(SharingItemsActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();

        GridView grid = (GridView) sharing.findViewById(R.id.sharing_platforms_grid);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(new View(sharing), 0, 0);

        Intent sent = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        assertEquals(app, sent.getComponent());
        assertEquals(Uri.parse("file:///sdcard/DCIM/Camera/beach.jpg"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(sharing.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sharing).getResultCode());
    }
}
