/*
 * A subclass supplies the platform's fragments, button, names and shareOnPlatform; this class
 * builds the screen in init and runs share. share calls validate and records analytics, then
 * either calls shareOnPlatform(false) directly or, when shouldUpload, shows a loading dialog,
 * creates the moment on the backend through runNetwork and, back on the UI thread, checks the
 * token, starts the upload, opens the sharing session and calls shareOnPlatform(true). Edits from
 * the editing fragment go into the moment and are passed on to the preview.
 */
package com.talnorio.screens.sharing;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.screens.editing.EditMomentActivity;
import com.talnorio.server.UploadingManager;
import com.talnorio.server.UploadingService;
import com.talnorio.talnorio.R;
import com.talnorio.util.MomentActivity;

/**
 * Base of the per-platform sharing screens (email, WhatsApp, SMS, Facebook, another app): the
 * platform's preview and editing fragments over a share button. Sharing first validates; a
 * platform that uploads creates the moment on the app backend (its token and URL), starts the
 * upload of its photos and opens the sharing session, then shares on the platform.
 */
public abstract class SharingActivity extends MomentActivity
        implements PreviewFragment.PreviewFragmentListener, AbstractSharingEditFragment.SharingEditFragmentListener {

    /** The request code of the platform's own screen; its result ends the sharing. */
    protected static final int SHARING_REQUEST = 2000;

    /**
     * Set in init, either new or found again by tag after recreation.
     */
    protected PreviewFragment preview;
    /**
     * May be null for platforms without an editing fragment.
     */
    protected AbstractSharingEditFragment edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MomentActivity finishes when the moment did not load
        if (moment == null) {
            return;
        }
        setContentView(R.layout.sharing_activity);
        init(savedInstanceState);
        // after init: a platform may learn its name there (GeneralSharingActivity's chosen app)
        setTitle(getPlatformName());
    }

    /**
     * Builds the screen: flow bar step, preview and editing fragments, and the share button.
     */
    protected void init(Bundle savedInstanceState) {
        // the step after choosing the platform (ChooseSharingPlatformActivity is step 1)
        ((SharingFlowBarFragment) getSupportFragmentManager().findFragmentById(R.id.sharing_flow_bar)).setCurrentPosition(2);
        // Only a fresh start adds fragments; after recreation the fragment manager has put them
        // back, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            preview = getPreviewFragment();
            edit = getEditingFragment();
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.sharing_preview_container, preview, "preview");
            if (edit != null) {
                transaction.add(R.id.sharing_edit_container, edit, "edit");
            }
            // commitNow applies the adds before returning, so the fragments are already in the
            // manager when they get the moment below.
            transaction.commitNow();
        } else {
            preview = (PreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
            edit = (AbstractSharingEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        }
        // Runs on both paths, so fragments restored by tag get the moment again as well.
        preview.setTalnorio(moment);
        if (edit != null) {
            edit.setTalnorio(moment);
        }

        Button share = (Button) findViewById(R.id.sharing_share_button);
        share.setText(getSharingButtonText());
        share.setBackgroundDrawable(getSharingButtonBack());
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        // A failed check stops here without any message from this class.
        if (!validate()) {
            return;
        }
        // Tracked before any upload, so it counts attempts, including ones whose backend call
        // fails.
        AnalyticsUtils.trackEventWithKISS("shared moment on " + getLabelForTracking());
        if (!shouldUpload()) {
            shareOnPlatform(false);
            return;
        }
        final SharingLoadingFragment loading = new SharingLoadingFragment();
        Bundle args = new Bundle();
        args.putString(SharingLoadingFragment.LOADING_TEXT, getString(R.string.sharing_uploading_moment));
        loading.setArguments(args);
        // The dialog cannot be dismissed by the user, so the screen stays blocked until the
        // backend call returns.
        loading.show(getSupportFragmentManager(), "loading");
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                UploadingManager.getInstance().createTalnorioOnServer(moment);
                // The follow-up touches the dialog, toasts and activities, so it is posted back
                // with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have saved its state while the call ran; a plain
                        // dismiss would throw then.
                        loading.dismissAllowingStateLoss();
                        // the backend gives the moment its token; without it nothing was created
                        if (moment.getToken() == null) {
                            Toast.makeText(SharingActivity.this, R.string.an_error_has_occured, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        moment.update();
                        // Upload, then session, then shareOnPlatform: the platform step comes
                        // last, once the moment has its token and link.
                        UploadingService.uploadTalnorio(true, moment, getPlatform(), 0, SharingActivity.this, getUploadingArgs());
                        UploadingManager.getInstance().createSharingSessionForMediaGroupAsync(moment, getPlatform(), "shared", getTags());
                        shareOnPlatform(true);
                    }
                });
            }
        });
    }

    /** What UploadingService hands on for the platform (Facebook: album privacy and message). */
    protected String[] getUploadingArgs() {
        return null;
    }

    /** The addresses the moment is shared with, for the sharing session; none by default. */
    protected String[] getTags() {
        return null;
    }

    /**
     * Hook for subclasses; the default lets every share go ahead.
     */
    protected boolean validate() {
        return true;
    }

    /**
     * Returning false skips the dialog, backend and upload, and shareOnPlatform then gets false.
     */
    protected boolean shouldUpload() {
        return true;
    }

    /** Ends the sharing: the screen closes with RESULT_OK. */
    protected void finishSharing() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code ends the sharing, including the user backing out of the platform's
        // screen; the screen closes with RESULT_OK either way.
        if (requestCode == SHARING_REQUEST) {
            finishSharing();
        }
    }

    @Override
    public void editPhotos() {
        // Started without a request code, so its result does not end the sharing.
        Intent intent = new Intent(this, EditMomentActivity.class);
        intent.putExtra(MOMENT_SELECTED, moment.getId());
        startActivity(intent);
    }

    @Override
    public void titleChanged(String title) {
        // The new title goes on the in-memory moment, and the preview is told so it can show it.
        moment.setTitle(title);
        preview.titleChanged();
    }

    @Override
    public void locationChanged(String location) {
        moment.setLocation(location);
        preview.locationChanged();
    }

    protected abstract String getPlatformName();

    protected abstract int getSharingButtonText();

    protected abstract String getPlatform();

    protected abstract PreviewFragment getPreviewFragment();

    /** The platform's editing fragment; none by default. */
    protected AbstractSharingEditFragment getEditingFragment() {
        return null;
    }

    protected abstract Drawable getSharingButtonBack();

    /**
     * autoPosted is true after the backend upload began, false when shouldUpload skipped it.
     */
    protected abstract void shareOnPlatform(boolean autoPosted);

    @NonNull
    protected abstract String getLabelForTracking();
}
