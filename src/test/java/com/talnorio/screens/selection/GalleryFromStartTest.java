package com.talnorio.screens.selection;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.data.MomentDao;
import com.talnorio.testsupport.FromStart;
import com.talnorio.views.itemview.GalleryMediaItemView;
import com.talnorio.views.moments.MomentsListWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Issue 6 from the start: home, a folder tile, the folder's grid and moments, and the actions on
 * them, each checked on the screen and in the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GalleryFromStartTest {

    /** Taps the clickable view around the first visible text {@code text} under {@code root}. */
    static View tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " on screen", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return view;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (type.isInstance(view)) {
                out.add(type.cast(view));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), type, out);
                }
            }
        }
        return out;
    }

    static SelectionActivity openCamera() throws Exception {
        Activity home = FromStart.home();
        tap(home.getWindow().getDecorView(), "Camera");
        return (SelectionActivity) FromStart.next(home);
    }

    @Test
    public void aFolderTileOpensItsGridAndItsMoments() throws Exception {
        SelectionActivity selection = openCamera();
        View decor = selection.getWindow().getDecorView();
        assertEquals("Camera", selection.getTitle().toString());
        List<GalleryMediaItemView> cells = views(decor, GalleryMediaItemView.class, new ArrayList<GalleryMediaItemView>());
        assertEquals(4, cells.size());

        selection.findViewById(FromStart.id("selection_tab_moments")).performClick();
        FromStart.idle();
        List<MomentsListWidget> widgets = views(decor, MomentsListWidget.class, new ArrayList<MomentsListWidget>());
        Folder camera = DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq("Camera")).unique();
        long moments = DBManager.getInstance().getDaoSession().getMomentDao().queryBuilder()
                .where(MomentDao.Properties.FolderId.eq(camera.getId())).count();
        assertTrue(moments > 0);
        assertEquals(moments, widgets.size());
    }
}
