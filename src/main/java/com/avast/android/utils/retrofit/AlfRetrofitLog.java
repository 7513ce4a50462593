/*
 * Forwards each Retrofit RestAdapter log message to mAlf.d on an Alf created with the name
 * Retrofit.
 */
package com.avast.android.utils.retrofit;

import com.avast.android.logging.Alf;

import retrofit.RestAdapter;

public class AlfRetrofitLog implements RestAdapter.Log {

    private final Alf mAlf = new Alf("Retrofit");

    @Override
    public void log(String message) {
        mAlf.d(message);
    }
}
