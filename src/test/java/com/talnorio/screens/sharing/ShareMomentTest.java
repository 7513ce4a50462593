package com.talnorio.screens.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.DaoSession;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentsItems;
import com.talnorio.screens.activity.NewSharingActivity;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share a moment (J6): NewSharingActivity.call → the WhatsApp row → pick two of the moment's
 * three photos → ACTION_SEND_MULTIPLE with their files to WhatsApp's share activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMomentTest {

    @Test
    public void chosenPhotosOfTheMomentGoToTheChosenApp() {
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        long momentId = moment("Trip", "/sdcard/DCIM/Camera/1.jpg", "/sdcard/DCIM/Camera/2.jpg", "/sdcard/DCIM/Camera/3.jpg");

        // from the player or full screen
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        NewSharingActivity.call(player, momentId);
        Intent started = shadowOf(player).getNextStartedActivity();
        NewSharingActivity sharing = Robolectric.buildActivity(NewSharingActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();

        LinearLayout rows = (LinearLayout) sharing.findViewById(R.id.layout_root);
        rowNamed(rows, "WhatsApp").performClick();
        ShadowLooper.idleMainLooper();

        View share = sharing.findViewById(R.id.btn_share);
        share.performClick();
        assertEquals("Too few photos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sharing).getNextStartedActivity());

        RecyclerView photos = (RecyclerView) sharing.findViewById(R.id.recycler_view);
        layOut(sharing);
        assertEquals(3, photos.getAdapter().getItemCount());
        photos.getChildAt(0).performClick();
        photos.getChildAt(2).performClick();
        share.performClick();

        Intent sent = shadowOf(sharing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals(whatsapp, sent.getComponent());
        assertEquals("Trip", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.parse("file:///sdcard/DCIM/Camera/1.jpg"),
                Uri.parse("file:///sdcard/DCIM/Camera/3.jpg")), uris);
    }

    private static View rowNamed(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.sharing_platform_name);
            if (name.contentEquals(label.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    private static long moment(String title, String... paths) {
        DaoSession session = DBManager.getInstance().getDaoSession();
        Moment moment = new Moment();
        moment.setTitle(title);
        long momentId = session.getMomentDao().insert(moment);
        long time = 1000;
        for (String path : paths) {
            MediaItem item = new MediaItem();
            item.setType(1);
            item.setSource(1);
            item.setPath(path);
            item.setDate(new Date(time += 1000));
            MomentsItems link = new MomentsItems();
            link.setMomentId(momentId);
            link.setItemId(session.getMediaItemDao().insert(item));
            session.getMomentsItemsDao().insert(link);
        }
        return momentId;
    }
}
