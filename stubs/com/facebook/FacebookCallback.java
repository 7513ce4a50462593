// Stand-in for com.facebook.FacebookCallback of facebook-android-sdk 4.26.0.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
