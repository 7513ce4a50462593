/*
 * Launches the watch's FolderSelection after WearPair.connect and waits until every adapter item
 * has a laid-out row. It then prints the visible buttons and texts to standard output and draws
 * the window into a PNG under target. Nothing is asserted beyond the wait, which fails on timeout.
 */
package com.talnorio.talnorio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the watch app the way the watch opens it: MyrollWearApplication, then its launcher
 * FolderSelection, with the phone on the other end of the data-layer stand-in (the app's ProjectApp
 * with sample photos and its own WearListenerService, see WearPair). Prints the screen and saves
 * target/wear-start.png. Run: mvn -B -o test -Dtest=WearStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyrollWearApplication.class, qualifiers = "w320dp-h320dp-watch")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WearStart {

    @Test
    public void start() throws Exception {
        WearPair.connect();
        // visible() attaches the window, so the decor view has a size to draw.
        Activity activity = Robolectric.buildActivity(FolderSelection.class).setup().visible().get();
        final WearableListView list = (WearableListView) activity.findViewById(R.id.list);
        // At least one item, and as many children as items, so every row is laid out before
        // drawing.
        WearPair.runUntil(() -> list.getAdapter().getItemCount() > 0
                && list.getChildCount() == list.getAdapter().getItemCount());

        View decor = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getName());
        print(decor);
        // Uses the decor view's laid-out size; NATIVE graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/wear-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE returns before its children, so
     * a hidden container hides its whole subtree. Button is tested before TextView because Button
     * is a TextView, and empty texts are skipped.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
