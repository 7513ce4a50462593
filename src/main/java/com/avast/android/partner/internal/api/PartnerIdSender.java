/*
 * Talks to the identity service through the Retrofit interface in two ways: it pushes a partner
 * id, or it asks for the id the service already holds. Both calls build the same base request from
 * the device profile id, this app's package name and its first install time, then send it
 * synchronously on the calling thread. Retrofit failures are caught and logged at a level chosen
 * by error kind, and each method turns them into its own return value.
 */
package com.avast.android.partner.internal.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.avast.android.common.hardware.ProfileIdProvider;
import com.avast.android.partner.internal.util.LH;
import com.avast.control.proto.AndroidProto;

import retrofit.RetrofitError;

/**
 * This class sends partner id to ID service.
 */
public class PartnerIdSender {

    /**
     * Injected endpoint whose sendRequest blocks until a response arrives or throws RetrofitError.
     */
    private PartnerIdApi mApi;
    private Context mContext;

    public PartnerIdSender(Context context, PartnerIdApi api) {
        mContext = context;
        mApi = api;
    }

    @WorkerThread
    public boolean sendPartnerId(@NonNull String partnerId) {
        // prepareRequest supplies the shared fields, and only the partner id is added here.
        AndroidProto.IdentityRequest request = prepareRequest()
                .setPartnerId(partnerId)
                .build();
        try {
            AndroidProto.IdentityResponse response = mApi.sendRequest(request);
            if (response != null) {
                LH.partner.v("Received response with partner id : " + response.getPartnerId());
            }
            // Any completed call counts as success, including a null response; only a
            // RetrofitError yields false.
            return true;
        } catch (RetrofitError e) {
            logRetrofitError(e);
            return false;
        }
    }

    @Nullable
    @WorkerThread
    public String requestStoredPartnerId() {
        // Same base request without a partner id, so the service is asked to return the stored
        // one.
        AndroidProto.IdentityRequest request = prepareRequest().build();
        try {
            AndroidProto.IdentityResponse response = mApi.sendRequest(request);
            if (response != null) {
                String partnerId = response.getPartnerId();
                LH.partner.v("Received response with partner id : " + partnerId);
                return partnerId;
            } else {
                LH.partner.v("Received null response");
                return null;
            }
        } catch (RetrofitError e) {
            logRetrofitError(e);
            // Failure is signalled by this marker string, which differs from the null returned
            // when the call completes with no response.
            return "!restore_err!";
        }
    }

    private void logRetrofitError(RetrofitError e) {
        String message = "Retrofit request failed. Kind:" + e.getKind() + " message:" + e.getMessage();

        // Network failures are logged only at verbose level, while every other kind, such as HTTP
        // or conversion errors, is logged as a warning.
        if (RetrofitError.Kind.NETWORK.equals(e.getKind())) {
            LH.partner.v(e, message);
        } else {
            LH.partner.w(e, message);
        }
    }

    @NonNull
    private AndroidProto.IdentityRequest.Builder prepareRequest() {
        String profileId = ProfileIdProvider.getProfileId(mContext);
        String packageName = mContext.getPackageName();
        long installationTime = getInstallationTime();
        return AndroidProto.IdentityRequest.newBuilder()
                .setProfileId(profileId)
                .setFirstInstallTime(installationTime)
                .setPackageName(packageName);
    }

    /**
     * Returns this app's first install time from its PackageInfo, in milliseconds since the epoch,
     * or 0 when the package manager or the package info cannot be obtained.
     */
    private long getInstallationTime() {
        PackageManager pm = mContext.getPackageManager();
        if (pm == null) {
            LH.partner.wtf("Unable to obtain package manager");
            return 0L;
        }
        PackageInfo pInfo;
        try {
            pInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LH.partner.wtf(e, "Unable to obtain PackageInfo about self.");
            return 0L;
        }

        if (pInfo == null) {
            LH.partner.wtf("Unable to obtain PackageInfo about self.");
            return 0L;
        }
        return pInfo.firstInstallTime;
    }
}
