/*
 * Robolectric test of ABTestingUtils' stored choices. It seeds an unknown stored value, then
 * checks that a drawn option is saved under its key by enum name and that the unknown value is
 * replaced by NATIVE_AD_TYPE and written back.
 */
package com.talnorio.myrollshared.utils;

import android.content.SharedPreferences;

import com.talnorio.myrollshared.SharedTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * An A/B option is drawn once per installation and kept; a stored name that is no option falls
 * back to the first one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class ABTestingUtilsTest {

    @Test
    public void theDrawIsKeptAndAnUnknownStoredOptionFallsBack() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("talnorio-shared-preferences", 0);
        // NO_SUCH_TYPE is no enum constant, so reading this key must fall back rather than fail.
        preferences.edit().putString("ab_cleaner_cross_promotion_view_type", "NO_SUCH_TYPE").commit();

        ABTestingUtils.STICKY_NOTIFICATION drawn = ABTestingUtils.getInstance().getStickyNotification();
        // Whatever option is drawn, its enum name is what gets stored.
        assertEquals(drawn.name(), preferences.getString("ab_sticky_notification", null));

        assertEquals(ABTestingUtils.CLEANER_CROSS_PROMOTION_VIEW_TYPE.NATIVE_AD_TYPE,
                ABTestingUtils.getInstance().getCleanerCrossPromotionViewType());
        assertEquals("NATIVE_AD_TYPE", preferences.getString("ab_cleaner_cross_promotion_view_type", null));
    }
}
