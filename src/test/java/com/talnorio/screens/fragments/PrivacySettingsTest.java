/*
 * Checks two things: that unchecking the analytics box stores FALSE and sets Google Analytics'
 * app-level opt-out, and how GdprService.onLicenseStateChanged fills in or resets the two consent
 * preferences depending on whether each was ever set.
 */
package com.talnorio.screens.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.talnorio.gdpr.GdprService;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.screens.activity.PrivacySettingsActivity;
import com.talnorio.talnorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Privacy settings (third-party analytics opt-out) and the consent rules of GdprService.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacySettingsTest {

    @Test
    public void uncheckingAnalyticsOptsTheTrackersOut() {
        // The preference is stored as TRUE first, so the checkbox starts checked and one click
        // turns it off.
        PreferencesManager.setGdprThirdPartyAnalyticsState(true);
        PrivacySettingsActivity privacy = Robolectric.buildActivity(PrivacySettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivacySettingsActivity.class)).setup().get();
        // The checkbox is found inside the row whose id is promotions.
        CheckBox box = (CheckBox) privacy.findViewById(R.id.promotions).findViewById(R.id.checkbox);
        assertTrue(box.isChecked());

        box.performClick();

        assertEquals(Boolean.FALSE, PreferencesManager.getGdprThirdPartyAnalyticsState());
        // The click must also reach GoogleAnalytics, whose app opt-out flag is read back here.
        assertTrue(GoogleAnalytics.getInstance(privacy).getAppOptOut());
    }

    @Test
    public void becomingPremiumGrantsOnlyTheConsentsNeverChosen() {
        // null marks marketing as never chosen, while the FALSE below marks analytics as an
        // explicit refusal.
        PreferencesManager.setGdprProductMarketingState(null);
        PreferencesManager.setGdprThirdPartyAnalyticsState(false);

        // With the arguments (false, true), only the null marketing consent becomes TRUE, and the
        // refused analytics keeps FALSE.
        GdprService.getInstance().onLicenseStateChanged(false, true);
        assertEquals(Boolean.TRUE, PreferencesManager.getGdprProductMarketingState());
        assertEquals(Boolean.FALSE, PreferencesManager.getGdprThirdPartyAnalyticsState());

        // Back to free: marketing returns to "not exercised", analytics stays the user's choice.
        GdprService.getInstance().onLicenseStateChanged(true, false);
        // After the reverse call (true, false), marketing is null again and the refused analytics
        // is still FALSE.
        assertNull(PreferencesManager.getGdprProductMarketingState());
        assertFalse(PreferencesManager.getGdprThirdPartyAnalyticsState());
    }
}
