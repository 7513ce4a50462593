/*
 * Builds a StyledButton the way inflation does and records its typeface. It then applies the
 * orange button style and checks that the background and text color change while the typeface
 * object stays the same and is not the platform default.
 */
package com.avast.android.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;

import com.avast.android.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyledButtonTest {

    @Test
    public void feedButtonStyleAppliesBackgroundAndTextAppearanceButKeepsTheFont() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        // as a layout inflater builds it: the attribute-set constructor, then onFinishInflate
        StyledButton button = new StyledButton(context, Robolectric.buildAttributeSet().build());
        // The typeface is read only after onFinishInflate, so the test compares against the font
        // the inflated button ends up with.
        button.onFinishInflate();
        Typeface font = button.getTypeface();

        // the feed's ViewDecorator/CardNativeAdDecorator pass the style StyleColor picks by color
        button.setStyle(R.style.UI_Button_Color_Orange);

        // The style must give a plain color background equal to ui_orange and white text.
        // assertSame then requires the very same Typeface instance, not just an equal font.
        assertTrue(button.getBackground() instanceof ColorDrawable);
        assertEquals(context.getResources().getColor(R.color.ui_orange),
                ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(context.getResources().getColor(R.color.ui_white), button.getCurrentTextColor());
        assertSame(font, button.getTypeface());
        assertNotEquals(Typeface.DEFAULT, font);
    }
}
