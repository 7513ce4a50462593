/*
 * Reports app events to the backend. Both public methods hand the work to
 * TalnorioApplication.runNetwork and return at once. createAppEvent runs on that thread, builds a
 * UTF-8 form and posts it through TalnorioHttpClient's retries.
 */
package com.talnorio.myrollshared.utils;

import android.util.Log;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.managers.UserManager;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App events for the backend (the configuration's event URL), sent in the background; a failure
 * is only logged. The parameters go as repeated params[] fields.
 */
public class ServerUtils {

    private static final String TAG = "talnorio_server_utils";

    /**
     * Sends no ab_versions[] fields; the varargs become the params[] fields.
     */
    public static void createAppEventAsync(final String event, final String... params) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                createAppEvent(event, null, params);
            }
        });
    }

    /**
     * The inverse of createAppEventAsync: only ab_versions[] fields are added, and an empty params
     * array keeps the params loop harmless.
     */
    public static void createAppEventWithABVersionAsync(final String event, final String... abVersions) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                createAppEvent(event, abVersions, new String[0]);
            }
        });
    }

    /**
     * Field order is uuid, event, app_version, then each AB version, then each param. For example,
     * ("open", null, {"a","b"}) posts uuid=…, event=open, app_version=…, params[]=a, params[]=b.
     */
    private static void createAppEvent(String event, String[] abVersions, String[] params) {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("uuid", UserManager.getInstance().getUserId()));
        fields.add(new BasicNameValuePair("event", event));
        fields.add(new BasicNameValuePair("app_version", AndroidUtils.getAppVersion()));
        if (abVersions != null) {
            for (String abVersion : abVersions) {
                fields.add(new BasicNameValuePair("ab_versions[]", abVersion));
            }
        }
        // params must be non-null; unlike abVersions it is not checked.
        for (String param : params) {
            fields.add(new BasicNameValuePair("params[]", param));
        }
        try {
            HttpPost post = new HttpPost(AppConfiguration.getConfiguration().getCreateAppEventUrl());
            post.setEntity(new UrlEncodedFormEntity(fields, HTTP.UTF_8));
            // Only an IOException counts as a failure; any HTTP status is accepted. consumeContent
            // releases the response's connection.
            new TalnorioHttpClient().executeWithRetries(post).getEntity().consumeContent();
        } catch (IOException e) {
            Log.w(TAG, "event " + event + " not sent: " + e.getMessage());
        }
    }
}
