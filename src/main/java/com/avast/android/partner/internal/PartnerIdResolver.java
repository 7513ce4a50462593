/*
 * Supplies the partner ID sources that PartnerIdProvider checks: the ID saved in settings, the
 * app's partner_id string resource and an OEM ID from system files. The OEM ID counts only when
 * this app's id follows an underscore in it; the file read runs on the given executor with a
 * one-second limit. A match is cached and the executor shut down, so later calls skip the read;
 * without a match, each call reads the files again.
 */
package com.avast.android.partner.internal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.partner.PartnerConfig;
import com.avast.android.partner.internal.util.LH;
import com.avast.android.partner.internal.util.Settings;
import com.avast.android.utils.io.IOUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PartnerIdResolver {

    //inject me
    private PartnerConfig mConfig;
    private Settings mSettings;
    private ExecutorService mExecutorService;
    private boolean mOemMatchesAppId;
    private String mOemPartnerId;

    public PartnerIdResolver(PartnerConfig config, Settings settings, ExecutorService executorService) {
        mConfig = config;
        mSettings = settings;
        mExecutorService = executorService;
    }

    @NonNull
    public String getRestoredPartnerId() {
        return mSettings.getPartnerId();
    }

    @NonNull
    public String getStoredPartnerId() {
        final Context context = mConfig.getContext();
        // Looks the resource up by name in the host package; getIdentifier returns 0 when it is
        // absent, which gives an empty string.
        final int resId = context.getResources().getIdentifier("string/partner_id", null, context.getPackageName());
        if (resId > 0) {
            return context.getString(resId);
        }
        return "";
    }

    @Nullable
    public String getOemPartnerId() {
        if (isAppIdOemMatch()) {
            if (mExecutorService != null) {
                // Needed once only: the cached flag keeps isAppIdOemMatch from using the executor
                // again, and the null field prevents a second shutdown.
                mExecutorService.shutdownNow();
                mExecutorService = null;
            }
            return mOemPartnerId;
        }
        return null;
    }

    /**
     * Checks if found partner ID matched the ID of the application that runs the SDK
     *
     * @return {@code true} if there was a match.
     */
    private boolean isAppIdOemMatch() {
        if (mOemMatchesAppId) {
            return true;
        }
        OemPartnerIdReader oemPartnerIdReader = new OemPartnerIdReader();
        try {
            mOemPartnerId = mExecutorService.submit(oemPartnerIdReader).get(1, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // Closing the reader the task opened can unblock it; the Future is not cancelled, so
            // the task keeps its executor thread until it ends.
            IOUtils.close(oemPartnerIdReader.mCurrentReader);
            LH.partner.w(e, "Unable to retrieve OEM partnerId before timeout.");
            return false;
        } catch (ExecutionException | InterruptedException e) {
            IOUtils.close(oemPartnerIdReader.mCurrentReader);
            LH.partner.w(e, "Unable to retrieve OEM partnerId");
            return false;
        }
        if (!TextUtils.isEmpty(mOemPartnerId)) {
            if (!"broken_partner_id".equals(mOemPartnerId)) {
                final String id = mConfig.getAppId().getId();
                //the app ID must be preceded by an underscore
                Pattern pattern = Pattern.compile(String.format("(?<=_)(%s)|(?<=_)(%s)(?=_)", id, id));
                Matcher matcher = pattern.matcher(mOemPartnerId);
                if (matcher.find()) {
                    mOemMatchesAppId = true;
                    return true;
                }
                LH.partner.v("Found non matching OEM partnerId: " + mOemPartnerId);
            } else {
                LH.partner.v("Found broken OEM partnerId:" + mOemPartnerId);
            }
        }
        return false;
    }
}
