/*
 * Fills SharingActivity's hooks for SMS with the general preview and no editing fragment, so share
 * uploads the moment first. shareOnPlatform then formats the message and opens the messaging app
 * for a result, so returning from it ends the sharing.
 */
package com.talnorio.screens.sharing;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.Screens;

/**
 * Shares the moment by SMS: once it is on the backend, the messaging app opens with the moment's
 * title and link as the message.
 */
public class SmsSharingActivity extends SharingActivity {

    @Override
    protected void onResume() {
        super.onResume();
        mAppTracker.trackScreen(Screens.MOMENT_SHARING_SMS);
    }

    @Override
    protected String getPlatformName() {
        return getResources().getString(R.string.sharing_sms_title);
    }

    @Override
    protected int getSharingButtonText() {
        return R.string.sharing_button_sms;
    }

    @Override
    protected String getPlatform() {
        return "sms";
    }

    @Override
    protected PreviewFragment getPreviewFragment() {
        return new GeneralPreviewFragment();
    }

    @Override
    protected Drawable getSharingButtonBack() {
        return getResources().getDrawable(R.drawable.sharing_button_general);
    }

    @Override
    protected void shareOnPlatform(boolean autoPosted) {
        // general_sharing_text takes two values: the title from getNonEmptyTitle and the moment's
        // URL set by the backend call.
        String text = String.format(getResources().getString(R.string.general_sharing_text), moment.getNonEmptyTitle(true), moment.getUrl());
        // smsto: without a number leaves the recipient to the user; the text goes in the sms_body
        // extra.
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sms.putExtra("sms_body", text);
        startActivityForResult(sms, SHARING_REQUEST);
        // Counted when the messaging app opens, whether or not a message is sent.
        ProjectApp.getAppSessionInfoManager().smsShared();
    }

    @NonNull
    @Override
    protected String getLabelForTracking() {
        return "sms";
    }
}
