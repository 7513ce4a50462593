/*
 * Hosts PremiumSetupFragment as its pane and runs the system account picker for it: chooseAccount
 * starts the picker, and onActivityResult catches the answer and hands the picked account name to
 * the fragment.
 */
package com.talnorio.screens.subscription;

import android.accounts.AccountManager;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;

/**
 * Shown after subscribing: hosts PremiumSetupFragment and lets the user choose the Google account
 * the backup goes to.
 */
public class PremiumSetupActivity extends ProjectActivity {

    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int RC_CHOOSE_ACCOUNT = 4200;

    private PremiumSetupFragment mFragment;

    @Override
    protected Fragment onCreatePane() {
        mFragment = new PremiumSetupFragment();
        return mFragment;
    }

    public void chooseAccount() {
        // Only accounts of type com.google are offered.
        Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null);
        startActivityForResult(intent, RC_CHOOSE_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to super, which also routes results that fragments
        // started.
        if (requestCode != RC_CHOOSE_ACCOUNT) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled picker or a missing data intent leaves the fragment's account unchanged.
        if (resultCode == RESULT_OK && data != null) {
            getFragment().setAccount(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
    }

    private PremiumSetupFragment getFragment() {
        // When onCreatePane has not set the field, the fragment is looked up in root_container and
        // cached.
        if (mFragment == null) {
            mFragment = (PremiumSetupFragment) getSupportFragmentManager().findFragmentById(com.talnorio.talnorio.R.id.root_container);
        }
        return mFragment;
    }
}
