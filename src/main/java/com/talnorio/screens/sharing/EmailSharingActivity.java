/*
 * Configures the common sharing flow for email. It supplies the email preview and edit fragments,
 * the button text and artwork, and the platform names used for tracking. It also turns the
 * contacts entered in the edit fragment into the recipient list. validate blocks sharing until at
 * least one recipient is present; shareOnPlatform then records the share and calls finishSharing.
 */
package com.talnorio.screens.sharing;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.myrollshared.fragments.MessageDialog;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screens.sharing.pojos.MailContact;
import com.talnorio.tracking.Screens;

import java.util.List;

public class EmailSharingActivity extends SharingActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to this screen from another one counts again.
        mAppTracker.trackScreen(Screens.MOMENT_SHARING_EMAIL);
    }

    @Override
    protected String getPlatformName() {
        return getResources().getString(R.string.sharing_email_title);
    }

    @Override
    protected int getSharingButtonText() {
        return R.string.sharing_button_general;
    }

    @Override
    protected PreviewFragment getPreviewFragment() {
        return new EmailPreviewFragment();
    }

    @Override
    protected String getPlatform() {
        return "email";
    }

    @Override
    protected Drawable getSharingButtonBack() {
        return getResources().getDrawable(R.drawable.sharing_button_general);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected String[] getTags() {
        // Assumes the base class's edit fragment is the one built by getEditingFragment; the cast
        // fails for any other type. Addresses keep the order of the tokens.
        List<MailContact> contacts = ((EmailSharingEditFragment) edit).getEmails();
        String[] to = new String[contacts.size()];
        for (int i = 0; i < to.length; i++) {
            to[i] = contacts.get(i).getEmail();
        }
        return to;
    }

    @Override
    protected boolean validate() {
        boolean validate;
        // An empty recipient list shows a message dialog tagged "select_contacts", logs an
        // analytics event and returns false.
        if (getTags().length == 0) {
            MessageDialog md = new MessageDialog();
            md.setMsg(getString(R.string.sharing_email_no_contacts_selected_popup));
            md.show(getSupportFragmentManager(), "select_contacts");
            AnalyticsUtils.trackEventWithKISS("email sharing shared with no contacts");
            validate = false;
        } else {
            validate = true;
        }
        return validate;
    }

    @Override
    protected void shareOnPlatform(boolean autoPosted) {
        ProjectApp.getAppSessionInfoManager().emailShared();
        finishSharing();
    }

    @Override
    protected AbstractSharingEditFragment getEditingFragment() {
        return new EmailSharingEditFragment();
    }

    @NonNull
    @Override
    protected String getLabelForTracking() {
        return "email";
    }
}
