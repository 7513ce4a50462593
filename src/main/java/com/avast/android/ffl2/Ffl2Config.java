/*
 * Holds the settings passed to Ffl2.applicationInit, built through a fluent Builder whose setters
 * each return the builder. build validates before constructing anything: an application context
 * and an auth server URL are required, plus a release signing-key hash. That hash may come from
 * the builder or, when the builder's value is empty, from the library's string resource. Fields
 * are copied from the builder once, so later builder changes do not affect a config that is
 * already built.
 */
package com.avast.android.ffl2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.ffl2.util.ResourcesUtils;

import retrofit.client.Client;

public class Ffl2Config {

    @NonNull
    private Context mApplicationContext;

    /**
     * build rejects null here but does not reject an empty string. Ffl2 stores this value and also
     * passes it to the underlying auth client.
     */
    @NonNull
    private String mAuthServerUrl;

    /**
     * Property defining whether this application wants to support Authenticator or not.
     * <p>
     * <b>NOTE</b>: On {@link android.os.Build.VERSION_CODES#LOLLIPOP_MR1} or lower make sure that the
     * {@link android.Manifest.permission#GET_ACCOUNTS} permission is granted if set to 'true'.
     */
    private boolean mIsAccountAllowed;

    @Nullable
    private Client mRetrofitClient;

    /**
     * Left unset when only the resource supplies the hash; AccountVerifier then falls back to that
     * resource when it reads the key.
     */
    @NonNull
    private String mReleaseSigningKeyShaHash;

    private Ffl2Config(@NonNull Builder builder) {
        mApplicationContext = builder.mApplicationContext;
        mAuthServerUrl = builder.mAuthServerUrl;
        mRetrofitClient = builder.mRetrofitClient;
        mIsAccountAllowed = builder.mIsAccountAllowed;
        mReleaseSigningKeyShaHash = builder.mReleaseSigningKeyShaHash;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @NonNull
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @NonNull
    public String getAuthServerUrl() {
        return mAuthServerUrl;
    }

    @Nullable
    public Client getRetrofitClient() {
        return mRetrofitClient;
    }

    public boolean isAccountAllowed() {
        return mIsAccountAllowed;
    }

    @NonNull
    public String getReleaseSigningKeyShaHash() {
        return mReleaseSigningKeyShaHash;
    }

    public static class Builder {

        private Context mApplicationContext;

        private String mAuthServerUrl;

        private boolean mIsAccountAllowed = false;

        private Client mRetrofitClient;

        private String mReleaseSigningKeyShaHash;

        private Builder() {
        }

        public Builder setApplicationContext(Context applicationContext) {
            mApplicationContext = applicationContext;
            return this;
        }

        public Builder setAuthServerUrl(String authServerUrl) {
            mAuthServerUrl = authServerUrl;
            return this;
        }

        public Builder setRetrofitClient(Client retrofitClient) {
            mRetrofitClient = retrofitClient;
            return this;
        }

        public Builder setIsAccountAllowed(boolean isAccountAllowed) {
            mIsAccountAllowed = isAccountAllowed;
            return this;
        }

        /**
         * Compared by exact string equality in AccountVerifier, so it must use the same uppercase,
         * colon-separated hex SHA-1 form, for example "0A:FF:...".
         */
        public Builder setReleaseSignKeyHash(@NonNull final String releaseSigningKeyShaHash) {
            mReleaseSigningKeyShaHash = releaseSigningKeyShaHash;
            return this;
        }

        /**
         * Example: with the builder hash unset and the resource giving "AB:CD", the hash counts as
         * available. With both empty it does not, and build throws even when the context and URL
         * are set.
         */
        private boolean isValid() {
            boolean shaHashAvailable;
            if (TextUtils.isEmpty(mReleaseSigningKeyShaHash)
                    && TextUtils.isEmpty(ResourcesUtils.getReleaseSignKeyHash(mApplicationContext))) {
                shaHashAvailable = false;
            } else {
                shaHashAvailable = true;
            }
            return mApplicationContext != null && mAuthServerUrl != null && shaHashAvailable;
        }

        @NonNull
        public Ffl2Config build() {
            // Throws IllegalArgumentException instead of returning a partly filled config; the
            // message does not say which field is missing.
            if (!isValid()) {
                throw new IllegalArgumentException("Some mandatory arguments are missing");
            }

            return new Ffl2Config(this);
        }

    }

}
