package com.talnorio.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid's group of similar photos: all start selected, a tap on one leaves it out, Select
 * hands the rest back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class DuplicatePhotoSelectionDialogTest {

    @Test
    public void tappedPhotosAreLeftOutOfTheSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (long id = 1; id <= 3; id++) {
            MediaItem item = new MediaItem(id);
            item.setPath("/none/" + id + ".jpg");
            item.setDate(new java.util.Date(id));
            items.add(item);
        }
        final List<Set<MediaItem>> results = new ArrayList<Set<MediaItem>>();
        DuplicatePhotoSelectionDialog.showDuplicateSelectionPopup(activity, new HashSet<Long>(Arrays.asList(1L)), items,
                new DuplicatePhotoSelectionDialog.DuplicatePhotosSelectionDialogResult() {
                    @Override
                    public void selectedPhotos(Set<MediaItem> selected) {
                        results.add(new HashSet<MediaItem>(selected));
                    }

                    @Override
                    public void canceledPhotosSelection() {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).findViewById(R.id.selection_frame).performClick();
        TextView selectedText = (TextView) dialog.findViewById(R.id.selected_text);
        assertEquals("2 of 3 selected", selectedText.getText().toString());
        assertFalse(list.getChildAt(1).isSelected());

        dialog.findViewById(R.id.select).performClick();
        assertEquals(1, results.size());
        assertEquals(new HashSet<MediaItem>(Arrays.asList(items.get(0), items.get(2))), results.get(0));
        assertFalse(dialog.isShowing());
    }
}
