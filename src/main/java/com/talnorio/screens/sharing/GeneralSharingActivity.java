/*
 * Shares a moment through a third-party app that was chosen elsewhere and passed in as a
 * ResolveInfo with a tracking label. On re-creation both come from the saved state, otherwise from
 * the launch intent, and onSaveInstanceState stores them again. The app's label names the platform
 * on screen. Sharing sends a plain-text subject and message, holding the moment's title and link,
 * straight to that app's activity.
 */
package com.talnorio.screens.sharing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.Screens;

public class GeneralSharingActivity extends SharingActivity {
    protected static final String PLATFORM = "SHARING_PLATFORM";
    protected static final String PLATFORM_LABEL = "SHARING_PLATFORM_LABEL";
    private ResolveInfo info;
    private String label;
    @Override
    protected void onResume() {
        super.onResume();
        mAppTracker.trackScreen(Screens.MOMENT_SHARING_OTHERS);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Saved state wins over the intent so a re-created activity keeps its target; with
        // neither, info and label stay null.
        if (savedInstanceState != null) {
            info = savedInstanceState.getParcelable(PLATFORM);
            label = savedInstanceState.getString(PLATFORM_LABEL);
        } else {
            if (getIntent().getExtras() != null) {
                info = getIntent().getExtras().getParcelable(PLATFORM);
                label = getIntent().getExtras().getString(PLATFORM_LABEL);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PLATFORM, info);
        outState.putString(PLATFORM_LABEL, label);
    }

    @Override
    protected String getPlatformName() {
        // Uses the target app's display label from the package manager.
        return info.activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
    }

    @Override
    protected int getSharingButtonText() {
        return R.string.sharing_button_general;
    }

    @Override
    protected String getPlatform() {
        return label;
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
        String subject = String.format(getResources().getString(R.string.general_sharing_subject), moment.getNonEmptyTitle(true));
        String text = String.format(getResources().getString(R.string.general_sharing_text), moment.getNonEmptyTitle(true), moment.getUrl());
        Intent in = new Intent(Intent.ACTION_SEND);
        // Makes the intent explicit so it goes straight to the chosen activity and skips the
        // system chooser.
        in.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        in.setType("text/plain");

        in.putExtra(Intent.EXTRA_SUBJECT, subject);
        in.putExtra(Intent.EXTRA_TEXT, text);
        startActivityForResult(in, 2000);
        // Records the share right after launching, without waiting for the result of request 2000.
        ProjectApp.getAppSessionInfoManager().otherShared();
    }

    @NonNull
    @Override
    protected String getLabelForTracking() {
        return "other";
    }



}
