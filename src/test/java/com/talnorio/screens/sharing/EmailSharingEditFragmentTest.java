/*
 * Hosts EmailSharingEditFragment in a small activity that implements the listener the fragment
 * reports to, then drives its title field and contacts view. The moment is set on the fragment
 * before it is added, so the title field shows the moment's title once commitNow has run. Text set
 * on the title field reaches Host.title through titleChanged. A completed address in the contacts
 * view comes back as a MailContact from getEmails.
 */
package com.talnorio.screens.sharing;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talnorio.myrollshared.SharedTestApp;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.talnorio.R;
import com.talnorio.views.ContactsCompletionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The email sharing screen's editing part (EmailSharingEditFragment): the moment's title to edit,
 * edits reported to the host, and typed addresses becoming the contacts the moment goes to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SharedTestApp.class)
public class EmailSharingEditFragmentTest {

    /** The host the fragment requires; it keeps the last title edit. */
    public static class Host extends FragmentActivity implements AbstractSharingEditFragment.SharingEditFragmentListener {
        String title;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // commitNow adds the fragment into R.id.content_frame, so this layout must contain
            // that view or the add fails.
            setContentView(R.layout.empty_layout);
        }

        @Override
        public void titleChanged(String title) {
            this.title = title;
        }

        @Override
        public void locationChanged(String location) {
        }
    }

    @Test
    public void typedAddressesAreTheContactsAndTitleEditsReachTheHost() {
        Moment moment = new Moment();
        moment.setTitle("Trip");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        EmailSharingEditFragment edit = new EmailSharingEditFragment();
        edit.setTalnorio(moment);
        // commitNow runs the transaction at once, so the fragment's views exist for the asserts
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, edit).commitNow();
        assertEquals("Trip", edit.title.getText().toString());

        edit.title.setText("Trip to the sea");
        // No other call is made: setting the text alone delivers the edit to the host.
        assertEquals("Trip to the sea", host.title);

        ContactsCompletionView contacts = (ContactsCompletionView) host.findViewById(R.id.sharing_email_contacts);
        // Focus comes first, then text, then completion, in the order typing would take. The
        // looper is idled afterwards so work posted by completion finishes before the contacts are
        // read.
        contacts.requestFocus();
        contacts.append("ann@example.com");
        contacts.performCompletion();
        ShadowLooper.idleMainLooper();
        List<MailContact> emails = edit.getEmails();
        assertEquals(1, emails.size());
        assertEquals("ann@example.com", emails.get(0).getEmail());
    }
}
