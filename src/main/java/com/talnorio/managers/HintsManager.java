/*
 * Decides whether a coach mark may be shown and, if so, shows a HintDialog centred on an anchor
 * view. shouldShowHint combines the stored "already shown" flag with the conditions of each type.
 * showHint checks the activity and the fragment manager, works out the anchor's centre and shows
 * the dialog under one fixed tag. The shown flag is written only when the posted HintShownEvent
 * reaches onEvent, so a type is offered again until that event is handled.
 */
package com.talnorio.managers;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.HintShownEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.screens.hints.HintDialog;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.AppTracker;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

/**
 * Coach marks: one HintDialog at a time pointing at a view, each hint type shown once. The smart
 * mode hints wait until smart mode is on and its analysis has finished. A shown hint is announced
 * with HintShownEvent, and this manager (registered on the event bus by the app) stores it.
 */
public class HintsManager {

    /**
     * Each type carries the string resource ids for the dialog's title and text, and name() is
     * also handed to the dialog as its source.
     */
    public enum HINT_TYPE {
        MOMENT(R.string.app_hint_moment_title, R.string.app_hint_moment_text),
        MOMENTS_TAB(R.string.app_hint_moments_tab_title, R.string.app_hint_moments_tab_text),
        SMART_MODE(R.string.app_hint_smart_mode_title, R.string.app_hint_smart_mode_text),
        SMART_MODE_READY(R.string.app_hint_smart_mode_ready_title, R.string.app_hint_smart_mode_ready_text),
        SMART_MODE_BEST_FOLDER(R.string.app_hint_smart_mode_best_folder_title, R.string.app_hint_smart_mode_best_folder_text),
        SMART_MODE_BEST_MOMENTS(R.string.app_hint_smart_mode_best_moments_title, R.string.app_hint_smart_mode_best_moments_text),
        SMART_MODE_ENLARGE(R.string.app_hint_smart_mode_enlarge_title, R.string.app_hint_smart_mode_enlarge_text),
        SMART_MODE_SIMILAR(R.string.app_hint_smart_mode_similar_title, R.string.app_hint_smart_mode_similar_text),
        SMART_MODE_FACES(R.string.app_hint_smart_mode_faces_title, R.string.app_hint_smart_mode_faces_text),
        SMART_MODE_BAD_PHOTOS(R.string.app_hint_smart_mode_bad_photos_title, R.string.app_hint_smart_mode_bad_photos_text);

        final int title;
        final int text;

        HINT_TYPE(int title, int text) {
            this.title = title;
            this.text = text;
        }
    }

    /**
     * One tag serves every hint type, so findFragmentByTag blocks a second hint of any type while
     * one is on screen.
     */
    private static final String HINT_TAG = "hint";

    private static HintsManager sInstance;

    AppTracker mAppTracker;

    /**
     * The instance is created on first use, and synchronized keeps two threads from each creating
     * and injecting their own. The constructor needs the app's component to be ready.
     */
    public static synchronized HintsManager getInstance() {
        if (sInstance == null) {
            sInstance = new HintsManager();
        }
        return sInstance;
    }

    private HintsManager() {
        ProjectApp.getInstance().getComponent().inject(this);
    }

    public boolean shouldShowHint(HINT_TYPE hintType) {
        // The stored flag is checked first for every type, including the non-smart ones. Once a
        // type is marked shown, only the force path in showHint can bring it back.
        if (PreferencesManager.getSmartModeHintShown(hintType)) {
            return false;
        }
        switch (hintType) {
            case SMART_MODE_READY:
                // Tells that the analysis is done and smart mode can be switched on.
                return PreferencesManager.isAnalysisFinished() && !PreferencesManager.isSmartModeOn();
            case SMART_MODE_BEST_FOLDER:
            case SMART_MODE_BEST_MOMENTS:
            case SMART_MODE_ENLARGE:
            case SMART_MODE_SIMILAR:
            case SMART_MODE_FACES:
            case SMART_MODE_BAD_PHOTOS:
                // The six feature hints need smart mode to be both on and available.
                return PreferencesManager.isSmartModeOnAndAvailable();
            default:
                // MOMENT, MOMENTS_TAB and SMART_MODE need no more than not having been shown
                // before.
                return true;
        }
    }

    public void showHint(ProjectActivity activity, HINT_TYPE hintType, View anchor) {
        showHint(activity, hintType, anchor, false);
    }

    /**
     * @param force show the hint even when it was shown before or its conditions do not hold
     */
    public void showHint(ProjectActivity activity, HINT_TYPE hintType, View anchor, boolean force) {
        // The null checks come before isFinishing to avoid a NullPointerException. Force skips
        // only shouldShowHint and never the activity checks.
        if (activity == null || anchor == null || activity.isFinishing() || (!force && !shouldShowHint(hintType))) {
            return;
        }
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Committing a dialog fragment after the state is saved would throw an
        // IllegalStateException, and a fragment already under the tag means a hint is already up.
        if (fragmentManager.isStateSaved() || fragmentManager.findFragmentByTag(HINT_TAG) != null) {
            return;
        }

        // The dialog lays out below the status bar, so the anchor's centre is taken in that frame.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        Bundle args = new Bundle();
        // For an anchor at screen position (100, 300), 80 wide and 40 high, in a frame with left 0
        // and top 72, CENTER_X = 100 + 40 - 0 = 140 and CENTER_Y = 300 + 20 - 72 = 248. Integer
        // division rounds odd sizes down, so a width of 81 also gives 40.
        args.putInt(HintDialog.CENTER_X, location[0] + anchor.getWidth() / 2 - frame.left);
        args.putInt(HintDialog.CENTER_Y, location[1] + anchor.getHeight() / 2 - frame.top);
        args.putInt(HintDialog.TITLE, hintType.title);
        args.putInt(HintDialog.TEXT, hintType.text);
        args.putInt(HintDialog.SECONDARY_ACTION, R.string.app_hint_ok);

        final HintDialog hintDialog = new HintDialog();
        hintDialog.setArguments(args);
        hintDialog.setSource(hintType.name());
        // The only action offered is the OK button, and it just dismisses the dialog.
        hintDialog.setSecondaryAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        hintDialog.show(fragmentManager, HINT_TAG);
        DebugLog.d("HintsManager.showHint() - " + hintType);

        // A forced hint is posted too, so showing a hint with force also marks its type as shown.
        EventBus.getDefault().post(new HintShownEvent(hintType));
    }

    /**
     * Marks the type as shown, after which shouldShowHint returns false for it until the
     * preference is cleared.
     */
    public void onEvent(HintShownEvent event) {
        PreferencesManager.setHintShown(event.getHint());
    }
}
