/*
 * Builds the steps the flow tests share: video writes a real one-second H.264 clip into external
 * storage, where the media provider can list it beside the sample photos that FromStart writes.
 * withText searches the visible views depth-first, with children in order. folder taps a
 * home-screen tile and opens the screen it started through FromStart.next, which also waits for
 * that screen's work. firstMoment switches a folder screen to its moments tab and returns the
 * first card the list has laid out, so it needs that screen open and idle.
 */
package com.talnorio.testsupport;

import android.app.Activity;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnorio.views.moments.MomentsListWidget;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.io.File;

/**
 * Steps of the flows from the start (home → a folder → its moments): a real short video among the
 * sample photos, taps on what the user sees.
 */
public final class Flows {

    private Flows() {
    }

    /** A real H.264 MP4 of ten 64x48 frames (the media provider lists it as a video). */
    public static File video(String folder, String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        // mkdirs returns false when the folder already exists; the result is not checked, so an
        // existing folder is simply reused.
        dir.mkdirs();
        File file = new File(dir, name);
        // Ten frames at 10 frames per second make a clip one second long.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(file, 10);
        for (int i = 0; i < 10; i++) {
            Picture frame = Picture.create(64, 48, ColorSpace.RGB);
            byte[] rgb = frame.getPlaneData(0);
            // Plane 0 of an RGB picture holds three bytes per pixel, 64*48*3 = 9216 bytes, so p
            // steps from pixel to pixel.
            for (int p = 0; p < rgb.length; p += 3) {
                // The red byte rises by 20 per frame, from -128 at frame 0 to 52 at frame 9, so no
                // two frames are alike while green and blue stay fixed.
                rgb[p] = (byte) (20 * i - 128);
                rgb[p + 1] = (byte) -28;
                rgb[p + 2] = (byte) 72;
            }
            encoder.encodeNativeFrame(frame);
        }
        encoder.finish();
        // The time is set after finish, because finishing writes the file and would move its
        // modification time again.
        file.setLastModified(modified);
        return file;
    }

    /** The first visible view under {@code root} showing exactly {@code text}. */
    public static View withText(View root, String text) {
        // A view that is not visible ends the search of its whole subtree, so text under a hidden
        // parent is never returned.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters only, so styled (spanned) text matches on its plain
        // characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the home screen's tile of a folder; returns the folder screen it opens. */
    public static Activity folder(Activity home, String name) throws Exception {
        View tile = withText(home.getWindow().getDecorView(), name);
        // Climbs from the label to the RecyclerView's direct child, the tile that takes the click;
        // the name must be shown on screen inside a RecyclerView item.
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        return FromStart.next(home);
    }

    /** Shows the folder screen's moments tab; returns its first moment card. */
    public static MomentsListWidget firstMoment(Activity folder) throws Exception {
        folder.findViewById(FromStart.id("selection_tab_moments")).performClick();
        // idle lets the tab switch and the list's loading finish before the list's children are
        // read.
        FromStart.idle();
        RecyclerView list = (RecyclerView) folder.findViewById(FromStart.id("moments_list"));
        // Only children already laid out are looked at; other item types in the list, such as
        // headers, are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof MomentsListWidget) {
                return (MomentsListWidget) list.getChildAt(i);
            }
        }
        throw new AssertionError("no moment card");
    }
}
