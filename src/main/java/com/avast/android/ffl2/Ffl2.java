/*
 * Keeps one process-wide instance that turns an Ffl2Config into a ready Ffl2Client.
 * applicationInit first runs the signing-certificate check, then the account-type conflict check,
 * then the pre-Marshmallow GET_ACCOUNTS check. Only after all three pass does it store the config
 * values, the preferences-backed auth storage and a protobuf/Retrofit client wrapped in
 * Ffl2Client. getClient returns null until applicationInit has succeeded once, and each later
 * successful call replaces all of this state.
 */
package com.avast.android.ffl2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.ffl.v2.FFLV2ClientImpl;
import com.avast.android.ffl2.account.AccountTypeConflictException;
import com.avast.android.ffl2.account.AccountVerifier;
import com.avast.android.ffl2.api.Ffl2Client;
import com.avast.android.ffl2.data.PreferencesAuthStorage;
import com.avast.android.ffl2.data.PreferencesAuthStorageImpl;
import com.avast.android.ffl2.util.LoggingProviderImpl;
import com.avast.android.ffl2.util.PermissionsUtil;
import com.avast.ffl.auth.proto.AuthProto;
import com.jakewharton.retrofit.Ok3Client;

import retrofit.client.Client;

public class Ffl2 {

    /**
     * Created lazily by getInstance; volatile so that double-checked locking hands other threads a
     * fully constructed object.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Ffl2 sInstance;

    private boolean mAccountIsAllowed;

    @Nullable
    private String mAuthServerUrl;

    @Nullable
    private PreferencesAuthStorage mAuthStorage;

    /**
     * Client built on the FFL protobuf and Retrofit API.
     */
    @Nullable
    private FFLV2ClientImpl mJavaFfl2Client;

    @Nullable
    private Context mContext;

    @Nullable
    private Ffl2Client mFfl2Client;

    @NonNull
    public static Ffl2 getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (Ffl2.class) {
                if (sInstance == null) {
                    sInstance = new Ffl2();
                }
            }
        }

        return sInstance;
    }

    /**
     * Initializes the library with the given configuration. It can be called multiple times. Later calls will replace
     * the used {@link Ffl2Config}.
     *
     * @param ffl2Config Configuration object
     */
    public void applicationInit(@NonNull Ffl2Config ffl2Config) throws AccountTypeConflictException {
        // The checks run before any field is assigned, so a thrown exception leaves the previous
        // call's state, or the initial nulls, untouched.
        AccountVerifier.checkAvastCertificate(ffl2Config.getApplicationContext(), ffl2Config);

        AccountVerifier.checkConflictingAccountType(ffl2Config.getApplicationContext());

        // before M the GET_ACCOUNTS permission must be granted when accounts are enabled
        if (ffl2Config.isAccountAllowed() && !canManipulateAccounts(ffl2Config.getApplicationContext())) {
            throw new IllegalStateException("Missing GET_ACCOUNTS permission on API lower than marshmallow");
        }

        mAccountIsAllowed = ffl2Config.isAccountAllowed();
        mAuthServerUrl = ffl2Config.getAuthServerUrl();

        // instantiate Auth storage with the application context
        mAuthStorage = PreferencesAuthStorageImpl.getInstance(ffl2Config.getApplicationContext(), ffl2Config);

        mJavaFfl2Client = createJavaClient(ffl2Config);

        mContext = ffl2Config.getApplicationContext();
        mFfl2Client = new Ffl2Client(mJavaFfl2Client, mAuthStorage);
    }

    @Nullable
    public Ffl2Client getClient() {
        return mFfl2Client;
    }

    /**
     * Uses the config's Retrofit client when one is set and a new OkHttp3-backed one otherwise.
     * The caller is identified by package name and versionName, and a failed package lookup
     * reports the version as "Unknown".
     */
    private FFLV2ClientImpl createJavaClient(Ffl2Config config) {
        Client client = config.getRetrofitClient() == null ? new Ok3Client() : config.getRetrofitClient();
        Context appContext = config.getApplicationContext();
        String appVersion;
        try {
            appVersion = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "Unknown";
        }

        AuthProto.Identity identity = AuthProto.Identity.newBuilder()
                .setProduct(appContext.getPackageName())
                .setVersion(appVersion)
                .build();

        return new FFLV2ClientImpl(client,
                new LoggingProviderImpl(),
                mAuthStorage,
                identity,
                config.getAuthServerUrl());
    }

    /**
     * On API 23 and above this returns true without checking. Below that it reports whether
     * GET_ACCOUNTS is granted, so applicationInit can reject an account-enabled config up front.
     */
    private static boolean canManipulateAccounts(@NonNull Context appContext) {
        final boolean result;
        // Android 6.0 Marshmallow and higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = true;
        } else {
            result = PermissionsUtil.checkPermission(appContext, Manifest.permission.GET_ACCOUNTS);
        }
        return result;
    }

}
