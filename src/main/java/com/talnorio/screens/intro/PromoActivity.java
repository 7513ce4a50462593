/*
 * Hosts PromoFragment and sends the user to folder selection once premium is active. That is
 * checked on a purchase event, on a premium refresh event and on every resume. The activity
 * listens on the default EventBus from onCreate to onDestroy. Pressing back closes the whole task
 * unless the launching intent carries ARG_PROMO.
 */
package com.talnorio.screens.intro;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.events.PremiumStateRefreshedEvent;
import com.talnorio.managers.MyRollIABManager;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.screens.folders.FolderSelectionActivity;
import com.talnorio.screens.fragments.PromoFragment;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PromoActivity extends ProjectActivity {

    public static final String ARG_PROMO = "promo";

    public static final int PROMO_3_DAYS = 10;
    public static final int PROMO_30_DAYS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers events to methods named onEvent, matched by parameter type. A purchase
     * leaves this screen without checking premium state.
     */
    public void onEvent(@NonNull IABOnPurchaseEvent event) {
        DebugLog.d("PromoActivity.onEvent() - " + event.getClass().getSimpleName());
        returnToHomeScreen();
    }

    public void onEvent(@NonNull PremiumStateRefreshedEvent event) {
        DebugLog.d("PromoActivity.onEvent() - " + event.getClass().getSimpleName());
        if (MyRollIABManager.getInstance(this).isPremiumEnabled()) {
            returnToHomeScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also catches premium that was already active when the screen is opened or returned
        // to.
        if (MyRollIABManager.getInstance(getApplicationContext()).isPremiumEnabled()) {
            returnToHomeScreen();
        }
    }

    private void returnToHomeScreen() {
        finish();
        FolderSelectionActivity.callAndCleanBackStack(this, null);
    }

    @Override
    protected Fragment onCreatePane() {
        return new PromoFragment();
    }

    @Override
    public void onBackPressed() {
        // Without the ARG_PROMO extra, back uses finishAffinity to close this activity and those
        // below it in the task, rather than going back to a previous screen.
        if (!getIntent().hasExtra(ARG_PROMO)) {
            finishAffinity();
            return;
        }
        super.onBackPressed();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Promo { }
}
