/*
 * Drives settings screens whose entries start other activities, clicking rows by key and reading
 * the intents that Robolectric's shadow activity records. Most tests open their screen fresh
 * through open(). The sign-in test keeps its controller so it can recreate the screen before
 * clicking. The asserts check the started component, the type of the mail intent inside the
 * chooser, or an extra passed to the feed screen.
 */
package com.talnorio.screens.settings;

import static com.talnorio.screens.settings.PreferenceClicks.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.talnorio.screens.register.CloudSignInActivity;
import com.talnorio.testsupport.FromStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Screens whose entries lead out: support mail and help, cloud sign-in, debug feeds (rating and
 * inviting: managers/AppAnalyticsFromStartTest, from the start).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLinksTest {

    /**
     * Builds the activity with an explicit intent for its own class and runs setup(), so the
     * screen is resumed before a test clicks its rows.
     */
    private static <A extends Activity> A open(Class<A> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    @Test
    public void supportEntriesStartMailAndHelp() {
        SupportSettingsActivity support = open(SupportSettingsActivity.class);
        click(support.fragment, "invite_beta");
        // This row starts a chooser, so the mail intent is the one wrapped in EXTRA_INTENT, not
        // the started intent itself.
        Intent chooser = shadowOf(support).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        click(support.fragment, "faq");
        // getNextStartedActivity takes intents off a queue in order, so this reads the help intent
        // and not the chooser read before it.
        assertEquals(SettingsHelpActivity.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        // Opening the help screen on its own checks that it can be set up directly, without the
        // support screen.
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
    public void signingInAfterTheCloudScreenTurnedShowsTheAccount() throws Exception {
        // The account is added to the shadow account manager before the screen is built, so it is
        // already on the device when sign-in runs.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ann@example.com", "com.google"));
        ActivityController<CloudSettingsActivity> controller = Robolectric.buildActivity(CloudSettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CloudSettingsActivity.class)).setup();
        // The screen turns: the old one is destroyed, a new one takes its place
        controller.recreate();
        CloudSettingsActivity cloud = controller.get();
        click(cloud.fragment, "picasa_login");
        // Takes the sign-in screen that the click started from the cloud screen.
        Activity signIn = FromStart.next(cloud);
        signIn.findViewById(FromStart.id("cloud_sign_in_picasa")).performClick();
        // Google sign-in picks the device's account; the session starts with its token
        FromStart.result(signIn);
        // The summary is read on the recreated screen's fragment after the sign-in result. It
        // shows that the result reaches the new instance, not the destroyed one.
        assertEquals("Connected as ann@example.com", cloud.fragment.findPreference("picasa_login").getSummary().toString());
    }

    @Test
    public void debugFeedEntryOpensThatFeed() {
        DebugSettingsActivity debug = open(DebugSettingsActivity.class);
        // The key comes from a string resource, so the click uses the same key the debug screen is
        // built with.
        click(debug.fragment, debug.getString(com.talnorio.talnorio.R.string.feed_gallery_key));
        Intent feed = shadowOf(debug).getNextStartedActivity();
        assertEquals(DebugFeedActivity.class.getName(), feed.getComponent().getClassName());
        // The feed id goes to the feed screen as an extra under ARG_FEED_ID.
        assertEquals("feed-gmrg-gallery", feed.getStringExtra(DebugFeedActivity.ARG_FEED_ID));
    }
}
