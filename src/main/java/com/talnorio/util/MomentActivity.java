/*
 * Base for activities that show one moment. On create it reads the moment id from the saved state
 * if present, otherwise from the intent extras. It then loads the moment from the database. When
 * loading gives null it logs details and finishes. The id is written back on save.
 */
package com.talnorio.util;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.talnorio.activity.ProjectActivity;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Moment;

/**
 * Base activity that loads the selected {@link Moment} by its id from the saved state or the intent extras.
 */
public abstract class MomentActivity extends ProjectActivity {

    protected Moment moment;
    public static final String MOMENT_SELECTED = "MOMENT_SELECTED";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // -1 stays only when neither bundle exists; a bundle without the key gives 0 from getLong.
        long momentId = -1;
        // Saved state wins over the intent, so a recreated activity reloads the id it stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            momentId = savedInstanceState.getLong(MOMENT_SELECTED);
        } else if(getIntent().getExtras() != null) {
            momentId = getIntent().getExtras().getLong(MOMENT_SELECTED);
        }
        moment = DBManager.getInstance().getDaoSession().getMomentDao().load(momentId);
        if (moment == null) {
            Crashlytics.log("Moment is null in " + getClass().getSimpleName());
            Crashlytics.log("action: " + getIntent().getAction());
            Crashlytics.log("MOMENT_SELECTED: " + (getIntent().getExtras() != null? getIntent().getExtras().getLong(MOMENT_SELECTED): "no extras"));
            Crashlytics.logException(new RuntimeException("moment is null!!"));
            // finish() does not stop a subclass's onCreate after this super call, so subclasses
            // must expect moment to be null here.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(MOMENT_SELECTED, moment.getId());
    }

}
