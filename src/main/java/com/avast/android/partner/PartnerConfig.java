/*
 * Holds the application context and the app's identifier; each enum string becomes part of the
 * resolver's OEM match pattern.
 */
package com.avast.android.partner;

import android.content.Context;
import android.support.annotation.NonNull;

public class PartnerConfig {

    //inject me
    private Context mContext;
    private AppId mId;

    public PartnerConfig(@NonNull Context context, @NonNull AppId id) {
        mContext = context.getApplicationContext();
        mId = id;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }

    @NonNull
    public AppId getAppId() {
        return mId;
    }

    public enum AppId {
        AAL("aal"),
        AAT("aat"),
        ABK("abk"),
        ABS("abs"),
        ACL("acl"),
        /**
         * The '|' separators act as regex alternation in that pattern, so any one of the three
         * tokens matches.
         */
        AMS("ams|ams5|hp"),
        APM("apm"),
        ASL("asl"),
        AWF("awf"),
        FEED_SDK("afsdk");


        private final String mId;

        AppId(String id) {
            mId = id;
        }

        public String getId() {
            return mId;
        }
    }

}
