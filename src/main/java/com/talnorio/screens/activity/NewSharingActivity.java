/*
 * Starting point of moment sharing. call packs the moment id into the launching intent, and
 * onCreatePane supplies the first fragment of the pane.
 */
package com.talnorio.screens.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.talnorio.activity.ProjectActivity;
import com.talnorio.screens.fragments.NewSharingFragment;

/**
 * Shares a moment: NewSharingFragment (choose the app), then ChooseSharePhotosFragment (choose
 * the photos) in the same pane.
 */
public class NewSharingActivity extends ProjectActivity {

    /** The moment's id; NewSharingFragment reads it from its arguments. */
    public static final String ARG_MOMENT_ID = "MOMENT_ID";

    /**
     * The id travels as a long extra under ARG_MOMENT_ID.
     */
    public static void call(Activity source, long momentId) {
        Intent intent = new Intent(source, NewSharingActivity.class);
        intent.putExtra(ARG_MOMENT_ID, momentId);
        source.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on the Up arrow. getSupportActionBar() is used here without a null check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment onCreatePane() {
        return new NewSharingFragment();
    }
}
