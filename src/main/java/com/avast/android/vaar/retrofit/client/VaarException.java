/*
 * IOException subtype that carries the non-OK envelope status code.
 */
package com.avast.android.vaar.retrofit.client;

import java.io.IOException;

/**
 * Thrown by {@link VaarClient} when the VAAR envelope of a response carries a status other than
 * OK. Being an IOException, Retrofit reports it as the cause of a RetrofitError.
 */
public class VaarException extends IOException {

    private final int mVaarStatus;

    public VaarException(int vaarStatus) {
        // Example: status 2 gives the message "VAAR status 2", and getVaarStatus returns the raw
        // number.
        super("VAAR status " + vaarStatus);
        mVaarStatus = vaarStatus;
    }

    public int getVaarStatus() {
        return mVaarStatus;
    }
}
