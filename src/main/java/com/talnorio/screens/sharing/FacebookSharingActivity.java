/*
 * Fills SharingActivity's hooks for Facebook: its preview and editing fragments, button and title
 * resources, and the facebook platform key. getUploadingArgs reads the privacy from the preview
 * and the message from the editing fragment so the upload can pass them on, and shareOnPlatform
 * ends the screen at once.
 */
package com.talnorio.screens.sharing;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.Screens;

/**
 * Shares the moment as a Facebook album: the moment goes to the backend, and its upload
 * (UploadingService) hands the album's privacy and message on to FacebookUploadingService, which
 * creates the album and posts the photos. Reached once the user is logged in to Facebook with
 * publish permission.
 */
public class FacebookSharingActivity extends SharingActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen counts another view.
        mAppTracker.trackScreen(Screens.MOMENT_SHARING_FACEBOOK);
    }

    @Override
    protected String getPlatformName() {
        return getResources().getString(R.string.sharing_facebook_title);
    }

    @Override
    protected int getSharingButtonText() {
        return R.string.sharing_button_facebook;
    }

    @Override
    protected String getPlatform() {
        // Key handed to the upload and to the sharing session in SharingActivity.share.
        return "facebook";
    }

    @Override
    protected PreviewFragment getPreviewFragment() {
        return new FacebookPreviewFragment();
    }

    @Override
    protected AbstractSharingEditFragment getEditingFragment() {
        return new FacebookSharingEditFragment();
    }

    @Override
    protected Drawable getSharingButtonBack() {
        return getResources().getDrawable(R.drawable.sharing_button_facebook);
    }

    /** UploadingService reads the album's privacy at index 0 and its message at index 1. */
    @Override
    protected String[] getUploadingArgs() {
        // The casts hold because getPreviewFragment and getEditingFragment made these types; edit
        // is never null for this platform.
        return new String[] {((FacebookPreviewFragment) preview).getPrivacy(), ((FacebookSharingEditFragment) edit).getMessage()};
    }

    @Override
    protected void shareOnPlatform(boolean autoPosted) {
        // the album is posted by the upload; the screen's part ends here
        ProjectApp.getAppSessionInfoManager().facebookShared();
        // No Facebook screen is opened here, so nothing waits for onActivityResult.
        finishSharing();
    }

    @NonNull
    @Override
    protected String getLabelForTracking() {
        return "facebook";
    }
}
