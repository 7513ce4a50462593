package com.talnorio.screens.settings;

import static com.talnorio.screens.settings.PreferenceClicks.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnorio.screens.register.CloudSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Screens whose entries lead out: support mail and help, cloud sign-in, debug feeds (rating and
 * inviting: managers/AppAnalyticsFromStartTest, from the start).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {

    private static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void supportEntriesStartMailAndHelp() {
        SupportSettingsActivity support = open(SupportSettingsActivity.class);
        click(support.fragment, "invite_beta");
        Intent chooser = shadowOf(support).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        click(support.fragment, "faq");
        assertEquals(SettingsHelpActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        open(SettingsHelpActivity.class);
    }

    @Test
    public void cloudEntrySignsInWhenLoggedOut() {
        CloudSettingsActivity cloud = open(CloudSettingsActivity.class);
        assertEquals("Not connected", cloud.fragment.findPreference("picasa_login").getSummary().toString());
        click(cloud.fragment, "picasa_login");
        assertEquals(CloudSignInActivity.class.getName(), shadowOf(cloud).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugFeedEntryOpensThatFeed() {
        DebugSettingsActivity debug = open(DebugSettingsActivity.class);
        click(debug.fragment, debug.getString(com.talnorio.talnorio.R.string.feed_gallery_key));
        Intent feed = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("feed-gmrg-gallery", feed.getStringExtra(DebugFeedActivity.ARG_FEED_ID));
    }
}
