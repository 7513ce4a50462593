/*
 * Builds the Retrofit FeedApi service. The HTTP client comes from FeedConfig, and the base URL is
 * chosen from a system property or the sandbox flag. Request and response bodies pass through a
 * protobuf octet-stream converter, and logging follows the level configured in FeedConfig.
 */
package com.avast.android.feed.internal.dagger;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.server.FeedApi;
import com.avast.android.feed.utils.Utils;
import com.avast.android.utils.retrofit.AlfRetrofitLog;
import com.avast.android.utils.retrofit.ProtoOctetStreamConverter;

import retrofit.RestAdapter;
import retrofit.client.Client;

/**
 * Dagger module for creating and providing instances used by the feed api and its dependencies
 */
public class FeedApiModule {

    /**
     * Passes the config's client through unchanged; the matching factory rejects null.
     */
    public Client provideRetrofitClient(FeedConfig feedConfig) {
        return feedConfig.getRetrofitClient();
    }

    /**
     * Each call builds a new RestAdapter and a new FeedApi proxy bound to the endpoint resolved at
     * that moment.
     */
    public FeedApi provideFeedService(@NonNull Client retrofitClient, @NonNull FeedConfig feedConfig) {
        return new RestAdapter.Builder()
                .setEndpoint(resolveEndpoint(feedConfig.isUseSandbox()))
                .setLogLevel(Utils.getRetrofitLogLevel(feedConfig.getLogLevel()))
                .setLog(new AlfRetrofitLog())
                .setClient(retrofitClient)
                .setConverter(new ProtoOctetStreamConverter())
                .build()
                .create(FeedApi.class);
    }

    /**
     * Precedence is the system property first, then the sandbox flag with an optional dev switch,
     * then the production URL.
     */
    private String resolveEndpoint(boolean sandbox) {
        // A local feed server (e.g. http://127.0.0.1:PORT) set by system property takes precedence.
        String endpoint = System.getProperty("avast.feed.endpoint");
        // isEmpty treats both null and "" as unset, so an empty property falls through to the
        // sandbox logic.
        if (!TextUtils.isEmpty(endpoint)) {
            return endpoint;
        }
        if (sandbox) {
            // Boolean.getBoolean is true only when the property equals "true", ignoring case. It
            // is consulted only in sandbox mode.
            if (Boolean.getBoolean("avast.feed.useDevBackend")) {
                return "https://feed-dev.feed-service.example";
            }

            return "https://feed-test.feed-service.example";
        } else {
            return "https://feed.feed-service.example";
        }
    }
}
