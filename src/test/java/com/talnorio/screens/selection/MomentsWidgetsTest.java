package com.talnorio.screens.selection;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.services.GalleryBuilderService;
import com.talnorio.talnorio.R;
import com.talnorio.views.moments.MomentsListWidget;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The moments list of the folder screen: a moment the gallery builder made is drawn by the widget
 * layout the factory picks for it, and favouring it from the widget changes the moment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class MomentsWidgetsTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(MediaProvider.ROOT_PROPERTY);
    }

    @Test
    public void aBuiltMomentIsShownByTheWidgetTheFactoryPicks() throws Exception {
        System.setProperty(MediaProvider.ROOT_PROPERTY, mTmp.getRoot().getAbsolutePath());
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        File dir = new File(mTmp.getRoot(), "Camera");
        dir.mkdirs();
        for (int i = 0; i < 5; i++) {
            File f = new File(dir, i + ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            out.write(i);
            out.close();
            f.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, GalleryBuilderService.class);
        GalleryBuilderService service = Robolectric.buildService(GalleryBuilderService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        List<Moment> moments = DBManager.getInstance().getDaoSession().getMomentDao().loadAll();
        long until = System.currentTimeMillis() + 10000;
        while (moments.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
            moments = DBManager.getInstance().getDaoSession().getMomentDao().loadAll();
        }
        assertEquals(1, moments.size());
        Moment moment = moments.get(0);

        MomentsWidgetsFactory factory = new MomentsWidgetsFactory();
        int layout = factory.getLayout(factory.getViewType(moment, 2));
        // Five photos take a widget of four thumbnails.
        assertTrue(app.getResources().getResourceEntryName(layout).startsWith("moment_widget_4_"));
        MomentsListWidget widget = (MomentsListWidget) LayoutInflater.from(app).inflate(layout, null, false);
        widget.setTalnorio(moment);

        assertEquals("5", ((TextView) widget.findViewById(R.id.widget_photo_counter)).getText().toString());
        assertEquals("0", ((TextView) widget.findViewById(R.id.widget_video_counter)).getText().toString());
        assertEquals(moment.getNonEmptyTitle(true), ((TextView) widget.findViewById(R.id.widget_title)).getText().toString());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_location_icon).getVisibility());
        assertNotNull(widget.findViewById(R.id.momnets_thumb_4));

        widget.favorite();
        assertTrue(moment.getIsFavorite());
    }
}
