/*
 * Measures a row with a long title at a fixed width, once with a badge and again after the badge
 * is cleared, and compares the title's measured widths.
 */
package com.avast.android.ui.view.list.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A compound row's title gives way to its badge, and takes the room back once the badge is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class ProBadgeTextViewTest {

    /**
     * Small enough that the long title can never fit, so without a badge the title is expected to
     * take the full 60 pixels.
     */
    private static final int ROW_WIDTH = 60;

    @Test
    public void theTitleNarrowedForABadgeWidensAgainWhenTheBadgeIsCleared() {
        ProBadgeTextView row = new ProBadgeTextView(RuntimeEnvironment.getApplication());
        row.setTitle("Remove the duplicate photos and the blurry ones from every album on this device");
        // Child 0 is taken to be the title's view.
        View title = row.getChildAt(0);

        row.setBadgeText("PRO");
        measure(row);
        int narrowed = title.getMeasuredWidth();
        // With the badge present, the title must get some width but less than the row's 60.
        assertTrue(narrowed + " with the badge", narrowed > 0 && narrowed < ROW_WIDTH);

        row.setBadgeText(null);
        measure(row);
        assertEquals(ROW_WIDTH, title.getMeasuredWidth());
    }

    /**
     * The width is fixed at exactly ROW_WIDTH and the height is unconstrained, so only the width
     * limits the layout.
     */
    private static void measure(View row) {
        row.measure(MeasureSpec.makeMeasureSpec(ROW_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }
}
