package com.talnorio.talnorio;

import android.content.Intent;
import android.os.Build;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.GridViewPager;
import android.support.wearable.view.WearableListView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch app's jobs, with the data-layer stand-in carrying messages to a test-side phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyrollWearApplication.class)
public class WatchJobsTest {

    @Before
    public void connectPhone() {
        WatchTestPhone.connect();
    }

    @Test
    public void listsThePhonesFoldersLargestFirst() {
        final FolderSelection activity = Robolectric.buildActivity(FolderSelection.class).setup().get();
        final WearableListView list = (WearableListView) activity.findViewById(R.id.list);

        WatchTestPhone.runUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        assertTrue(WatchTestPhone.received("/get_folders"));
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.count)).getText().toString());
        assertEquals("Screenshots", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void folderOpensItsGalleryWithThePhonesPhotos() {
        FolderSelection folders = Robolectric.buildActivity(FolderSelection.class).setup().get();
        final WearableListView list = (WearableListView) folders.findViewById(R.id.list);
        WatchTestPhone.runUntil(() -> list.getChildCount() == 2);

        folders.onClick((WearableListView.ViewHolder) list.getChildViewHolder(list.getChildAt(0)));
        Intent opened = shadowOf(folders).getNextStartedActivity();
        assertEquals(11L, opened.getLongExtra(GalleryActivity.EXTRA_FOLDER_ID, -1));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opened).setup().get();

        WatchTestPhone.runUntil(() -> gallery.getAdapter().getIds().size() == 3
                && MyrollWearApplication.getImagesCache().get(101L) != null);

        assertEquals(Arrays.asList(101L, 102L, 103L), gallery.getAdapter().getIds());
        assertTrue(WatchTestPhone.received("/get_items 11"));
        assertTrue(WatchTestPhone.received("/get_item 101"));
        GridViewPager pager = (GridViewPager) gallery.findViewById(R.id.pager);
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.row_col)).getText().toString());
    }

    @Test
    public void facebookShareFailureReportedByThePhoneIsShown() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_IDS, new ArrayList<>(Arrays.asList(101L, 102L)));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridViewPager pager = (GridViewPager) gallery.findViewById(R.id.pager);

        pager.setCurrentItem(0, 2);
        assertEquals("Share by Facebook", ((TextView) pager.findViewById(R.id.action_text)).getText().toString());
        pager.getChildAt(0).performClick();

        WatchTestPhone.runUntil(() -> WatchTestPhone.received("/action_share_fb 101")
                && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed to share on Facebook", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashOnTheWatchIsReportedToThePhone() throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ErrorService.class)
                .putExtra("exception", new IllegalStateException("watch crashed"));
        final ErrorService service = Robolectric.buildIntentService(ErrorService.class, intent).create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        worker.start();

        WatchTestPhone.runUntil(() -> WatchTestPhone.LAST_DATA.containsKey("/wear/wear_error"));
        worker.join();

        DataMap report = DataMap.fromByteArray(WatchTestPhone.LAST_DATA.get("/wear/wear_error"));
        assertEquals(Build.MODEL, report.getString("model"));
        Object exception = new ObjectInputStream(new ByteArrayInputStream(report.getByteArray("exception"))).readObject();
        assertEquals("watch crashed", ((IllegalStateException) exception).getMessage());
    }

    @Test
    public void confirmedDeleteSendsTheActionAndReturnsTheItem() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DeleteConfirmationActivity.class)
                .putExtra(DeleteConfirmationActivity.EXTRA_ITEM_ID, 102L);
        ActivityController<DeleteConfirmationActivity> controller =
                Robolectric.buildActivity(DeleteConfirmationActivity.class, intent).setup();
        DeleteConfirmationActivity activity = controller.get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        WatchTestPhone.runUntil(() -> WatchTestPhone.received("/action_delete 102")
                && shadowOf(activity).peekNextStartedActivityForResult() != null);

        ShadowActivity.IntentForResult confirmation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.intent.getComponent().getClassName());
        assertEquals(ConfirmationActivity.SUCCESS_ANIMATION,
                confirmation.intent.getIntExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE, 0));
        shadowOf(activity).receiveResult(confirmation.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(102L, shadowOf(activity).getResultIntent().getLongExtra(DeleteConfirmationActivity.EXTRA_ITEM_ID, -1));
    }
}
