// Stand-in for com.facebook.GraphResponse of facebook-android-sdk 4.26.0: a Graph request's JSON
// answer or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final GraphRequest mRequest;
    private final JSONObject mGraphObject;
    private final FacebookRequestError mError;

    GraphResponse(GraphRequest request, JSONObject graphObject, FacebookRequestError error) {
        mRequest = request;
        mGraphObject = graphObject;
        mError = error;
    }

    public GraphRequest getRequest() {
        return mRequest;
    }

    public final JSONObject getJSONObject() {
        return mGraphObject;
    }

    public final FacebookRequestError getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "{Response: " + (mError != null ? "error: " + mError : "graphObject: " + mGraphObject) + "}";
    }
}
