/*
 * Opens a debug screen for one feed. call puts the feed id in the intent extras, and the single
 * pane is a DebugFeedFragment with an up button in the action bar.
 */
package com.talnorio.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;

public class DebugFeedActivity extends ProjectActivity {

    public static final String ARG_FEED_ID = "FEED_ID";

    /**
     * feedId must not be null; it is stored under ARG_FEED_ID.
     */
    public static void call(Activity source, @NonNull String feedId) {
        Intent intent = new Intent(source, DebugFeedActivity.class);
        intent.putExtra(ARG_FEED_ID, feedId);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    @Override
    protected Fragment onCreatePane() {
        return new DebugFeedFragment();
    }

}
