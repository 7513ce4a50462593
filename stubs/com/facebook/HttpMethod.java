// Stand-in for com.facebook.HttpMethod of facebook-android-sdk 4.26.0.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
