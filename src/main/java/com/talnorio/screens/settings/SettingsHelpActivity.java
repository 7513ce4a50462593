/*
 * Sets up a fixed FAQ layout with an up arrow shown only when an action bar exists; the only logic
 * is making the text's links react.
 */
package com.talnorio.screens.settings;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.talnorio.R;

/**
 * Help screen (FAQ) opened from the support settings: the questions and answers as one text.
 */
public class SettingsHelpActivity extends ProjectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_help_activity);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView faq = (TextView) findViewById(R.id.settings_help_text);
        // Without a LinkMovementMethod the links in the FAQ text show but do not respond to taps.
        faq.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
