/*
 * Declares a Retrofit endpoint that POSTs a FeedRequest protobuf to /v1/feed and returns the
 * FeedResponse.
 */
package com.avast.android.feed.internal.server;

import com.avast.feed.FeedProto;

import retrofit.http.Body;
import retrofit.http.POST;

public interface FeedApi {

    @POST("/v1/feed")
    FeedProto.FeedResponse getFeed(@Body FeedProto.FeedRequest body);
}
