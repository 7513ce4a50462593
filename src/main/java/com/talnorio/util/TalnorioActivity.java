/*
 * Base screen for activities showing one group, kept across recreation under TALNORIO_SELECTED. A
 * launch carrying ACTIVITY_SOURCE counts as opening a notification, which is reported to a server
 * on the network runner and recorded in session info and analytics. A local group is swapped for
 * the grouping manager's instance with the same id. onStart sends the user back to
 * SelectionActivity when talnorioChanged is set.
 */
package com.talnorio.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.application.TalnorioApplication;
import com.talnorio.grouping.MediaGrouperManager;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.RemoteTalnorioGroup;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.AppSessionInfoManager;
import com.talnorio.managers.UserManager;
import com.talnorio.screens.selection.SelectionActivity;
import com.talnorio.utilities.AnalyticsUtils;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Date;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public abstract class TalnorioActivity extends TalnorioDefaultActivity {

    public static final String ACTIVITY_SOURCE = "activity_source";
    public static final String TALNORIO_SELECTED = "talnorio_selected";

    private static final String TAG = "talnorio_activity";

    protected TalnorioGroup talnorio;
    protected boolean talnorioChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Handle as state
        if (savedInstanceState != null) {
            // Restored state wins over intent extras, so a recreated activity keeps its group
            // instead of rereading the intent.
            talnorio = (TalnorioGroup) savedInstanceState.getSerializable(TALNORIO_SELECTED);
        }
        // Use given info
        else {
            if (getIntent().getExtras() != null) {
                talnorio = (TalnorioGroup) getIntent().getExtras().getSerializable(TALNORIO_SELECTED);

                // The notification report happens only on a fresh launch, never when recreated
                // from saved state.
                if (getIntent().getExtras().containsKey(ACTIVITY_SOURCE)) {
                    String source = getIntent().getExtras().getString(ACTIVITY_SOURCE);
                    upadteNotificationInServer(source);
                    AppSessionInfoManager.getInstance().notificationOpened();
                    AnalyticsUtils.trackEventWithKISS("opened moment notification", true);
                }
            }
        }

        // talnorio must be non-null here; with no saved state and no TALNORIO_SELECTED extra this
        // dereference throws.
        TalnorioGroup talnorioGroup = MediaGrouperManager.getInstance().getTalnorio(talnorio.getTalnorioId());
        // Remote groups keep the passed instance; a local one is replaced only when the manager
        // knows its id.
        if(talnorioGroup != null && !(talnorio instanceof RemoteTalnorioGroup))
            talnorio = talnorioGroup;

    }

    /**
     * Builds a multipart POST with the user id and source and sends it with executeWithRetries
     * inside TalnorioApplication.runNetwork rather than inline; any exception is logged, reported
     * to Crashlytics and the request aborted.
     */
    private void upadteNotificationInServer(final String source) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override public void run() {
                Log.i(TAG, "update notification on server");

                TalnorioHttpClient httpclient = new TalnorioHttpClient();
                HttpPost httppost = new HttpPost("http://ws.photo-moments.example/talnorio_notification/opened_android");
                try {
                    MultipartEntity reqEntity = new MultipartEntity();
                    reqEntity.addPart("uuid", new StringBody(UserManager.getInstance().getUserId()));
                    reqEntity.addPart("source", new StringBody(source));

                    httppost.setEntity(reqEntity);

                    httpclient.executeWithRetries(httppost);

                    Log.i(TAG, "notiifcation updated on server");
                }
                catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    Crashlytics.logException(e);
                    httppost.abort();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The flag is reset first so the redirect happens once; CLEAR_TOP with SINGLE_TOP finishes
        // activities above an existing SelectionActivity and hands it the intent instead of
        // creating another.
        if (talnorioChanged) {
            talnorioChanged = false;
            Intent intent = new Intent(this, SelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Each stop stamps the last grouping date with the current time, via the application's
        // action runner.
        TalnorioApplication.runAction(new Runnable() {
            @Override public void run() {
                PreferencesManager.setLastGroupingDate(new Date());
            }
        });

        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(TALNORIO_SELECTED, talnorio); // Current talnorio is retained in state
    }

}
