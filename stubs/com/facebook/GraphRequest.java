// Stand-in for com.facebook.GraphRequest of facebook-android-sdk 4.26.0: a Graph API request,
// answered by the local Facebook (LocalFacebook) instead of graph.facebook.com.
package com.facebook;

import android.os.Bundle;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final HttpMethod mHttpMethod;
    private final Callback mCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mParameters = parameters != null ? new Bundle(parameters) : new Bundle();
        mHttpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        mCallback = callback;
    }

    public final AccessToken getAccessToken() {
        return mAccessToken;
    }

    public final String getGraphPath() {
        return mGraphPath;
    }

    public final Bundle getParameters() {
        return mParameters;
    }

    public final HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    /** Runs the request on the calling thread and hands the answer to the callback, then returns it. */
    public final GraphResponse executeAndWait() {
        GraphResponse response = LocalFacebook.answer(this);
        if (mCallback != null) {
            mCallback.onCompleted(response);
        }
        return response;
    }
}
