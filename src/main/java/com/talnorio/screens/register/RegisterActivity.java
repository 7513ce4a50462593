package com.talnorio.screens.register;

import android.os.Bundle;

/**
 * The register screen on its own: the register options (Google+, Facebook, email login and email
 * registration) over the whole screen; a finished login returns RESULT_OK to the caller.
 */
public class RegisterActivity extends AbstractRegistrationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getIntent().getExtras() != null) {
            registerFragment.setArguments(getIntent().getExtras());
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, registerFragment).commit();
        }
    }

    @Override
    protected void postLogin() {
        setResult(RESULT_OK);
        finish();
    }
}
