/*
 * Holds one immutable set of settings for the burger client: identity strings, product codes,
 * backend address, queue and envelope sizes, timing intervals, optional IDs, and the OkHttpClient
 * used for sending. Instances are made only through the nested Builder. Callers start with
 * newBuilder() or toBuilder() and call setters; build() then copies the builder, checks the
 * required values, replaces zero sizes and intervals with defaults, and calls the private
 * constructor. equals and hashCode cover the same fields, so two configs built from equal inputs
 * compare equal. toString gives a multi-line dump for logs.
 */
package com.avast.android.burger;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.burger.internal.config.ABNTest;
import com.avast.android.burger.util.FilteringAlf;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class BurgerConfig {

    /**
     * Interval values are in milliseconds, so this is 3,600,000; verifiedBuild uses it when the
     * sending interval is left at 0.
     */
    public static final long DEFAULT_SENDING_INTERVAL = TimeUnit.HOURS.toMillis(1);

    /**
     * 12 hours is 43,200,000 ms; this replaces a heartbeat interval of 0 at build time.
     */
    public static final long DEFAULT_HEARTBEAT_INTERVAL = TimeUnit.HOURS.toMillis(12);

    /**
     * 8 hours is 28,800,000 ms; this replaces an open-UI interval of 0 at build time.
     */
    public static final long DEFAULT_OPEN_UI_THRESHOLD_INTERVAL = TimeUnit.HOURS.toMillis(8);

    /**
     * Optional. When set, it must be exactly 16 characters long or parse as a UUID (see
     * verifiedBuild).
     */
    private final String mAuid;
    /**
     * Never null or empty in a built config, which is why equals and hashCode call it without a
     * null check.
     */
    private final String mProfileId;
    /**
     * Always a string that UUID.fromString accepts, so it is non-null after build.
     */
    private final String mGuid;
    private final int mProductCode;
    private final int mProductEventTypePrefix;
    private final String mProductVersion;
    private final int mBuildVariant;
    private final int mVariant;
    private final String mVpnName;
    private final String mPartnerId;
    /**
     * In milliseconds. It is never 0 after build because 0 is replaced with
     * DEFAULT_SENDING_INTERVAL. Negative values are kept as they are.
     */
    private final long mSendingInterval;
    /**
     * A value of 0 becomes 500 at build time; other values, negative ones included, are kept.
     */
    private final int mQueueCapacity;
    private final int mEnvelopeCapacity;
    /**
     * Non-null after build. It holds either a copy of the rules given to the builder or an empty
     * list.
     */
    private final ArrayList<String> mTopicFilterRules;
    private final String mBurgerBackendUrl;
    /**
     * Holds ABNTest objects that were rebuilt through a Parcel round trip in Builder.setABNTests,
     * not the caller's own instances.
     */
    private final List<ABNTest> mABNTests;
    private final long mHeartBeatInterval;
    private final long mConfigVersion;
    private final boolean mConfigVersionReporting;
    private final int mLogLevel;
    private final long mOpenUIInterval;
    private final String mWalletKey;
    private final String mContainerId;
    private final String mMachineId;
    private final boolean mClientTelemetryEnabled;
    @Nullable
    private final BurgerUserContextProvider mUserContextProvider;
    @Nullable
    private final String mIp;
    /**
     * The raw flag. equals and hashCode use this value, while isAllowShortIntervals also takes the
     * platform version into account.
     */
    private final boolean mAllowShortIntervals;

    private final boolean mSilentMode;

    /**
     * Required. build() rejects a null client, so equals and hashCode can call it directly.
     */
    private final OkHttpClient mOkHttpClient;

    /**
     * One shared empty list, used as the filter rules of every config built without them.
     */
    private final static ArrayList<String> EMPTY_TOPIC_FILTER = new ArrayList<>();

    /**
     * Takes values exactly as given, because only verifiedBuild calls this, after its checks and
     * defaults. The builder passed in is the private copy made by build(), so its lists are not
     * shared with the caller's builder.
     */
    private BurgerConfig(Builder builder) {
        mAuid = builder.mAuid;
        mProfileId = builder.mProfileId;
        mGuid = builder.mGuid;
        mProductCode = builder.mProductCode;
        mProductEventTypePrefix = builder.mProductEventTypePrefix;
        mProductVersion = builder.mProductVersion;
        mBuildVariant = builder.mBuildVariant;
        mVariant = builder.mVariant;
        mVpnName = builder.mVpnName;
        mPartnerId = builder.mPartnerId;
        mSendingInterval = builder.mSendingInterval;
        mQueueCapacity = builder.mQueueCapacity;
        mEnvelopeCapacity = builder.mEnvelopeCapacity;
        mTopicFilterRules = builder.mTopicFilterRules;
        mBurgerBackendUrl = builder.mBurgerBackendUrl;
        mABNTests = builder.mABNTests;
        mHeartBeatInterval = builder.mHeartBeatInterval;
        mConfigVersion = builder.mConfigVersion;
        mConfigVersionReporting = builder.mConfigVersionReporting;
        mLogLevel = builder.mLogLevel;
        mOpenUIInterval = builder.mOpenUIInterval;
        mWalletKey = builder.mWalletKey;
        mContainerId = builder.mContainerId;
        mMachineId = builder.mMachineId;
        mClientTelemetryEnabled = builder.mClientTelemetryEnabled;
        mUserContextProvider = builder.mUserContextProvider;
        mIp = builder.mIp;
        mAllowShortIntervals = builder.mAllowShortIntervals;
        mSilentMode = builder.mSilentMode;
        mOkHttpClient = builder.mOkHttpClient;
    }

    /**
     * All numeric fields start at 0, so GUID, profile ID, product version, a positive event type
     * prefix and an OkHttpClient must be set before build() succeeds.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The new builder starts out with this config's list references. Its build() copies them
     * before validating, so rebuilding never changes this config.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    public String getAuid() {
        return mAuid;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public String getGuid() {
        return mGuid;
    }

    public int getProductCode() {
        return mProductCode;
    }

    public String getProductVersion() {
        return mProductVersion;
    }

    public int getBuildVariant() {
        return mBuildVariant;
    }

    public int getVariant() {
        return mVariant;
    }

    public String getVpnName() {
        return mVpnName;
    }

    public int getProductEventTypePrefix() {
        return mProductEventTypePrefix;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public String getBurgerBackendUrl() {
        return mBurgerBackendUrl;
    }

    public int getEnvelopeCapacity() {
        return mEnvelopeCapacity;
    }

    public int getQueueCapacity() {
        return mQueueCapacity;
    }

    public long getSendingInterval() {
        return mSendingInterval;
    }

    /**
     * Empty, never null, when no rules were set. It returns the list held by this config.
     */
    public List<String> getTopicFilterRules() {
        return mTopicFilterRules;
    }

    public List<ABNTest> getABNTests() {
        return mABNTests;
    }

    public long getHeartBeatInterval() {
        return mHeartBeatInterval;
    }

    public long getConfigVersion() {
        return mConfigVersion;
    }

    public boolean isConfigVersionReporting() {
        return mConfigVersionReporting;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public long getOpenUIInterval() {
        return mOpenUIInterval;
    }

    @Nullable
    public String getWalletKey() {
        return mWalletKey;
    }

    @Nullable
    public String getContainerId() {
        return mContainerId;
    }

    @Nullable
    public String getMachineId() {
        return mMachineId;
    }

    public boolean isClientTelemetryEnabled() {
        return mClientTelemetryEnabled;
    }

    @Nullable
    public BurgerUserContextProvider getUserContextProvider() {
        return mUserContextProvider;
    }

    @Nullable
    public String getIp() {
        return mIp;
    }

    public boolean isSilentMode() {
        return mSilentMode;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Fields that are null print as "null", except wallet key, container ID and machine ID, which
     * are left out entirely when null. The user context provider is shown only by its class's
     * simple name.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Burger Config {");
        sb.append("\n    ");
        sb.append("auid");
        sb.append(": ");
        sb.append(getAuid());
        sb.append("\n    ");
        sb.append("profileId");
        sb.append(": ");
        sb.append(getProfileId());
        sb.append("\n    ");
        sb.append("guid");
        sb.append(": ");
        sb.append(getGuid());
        sb.append("\n    ");
        sb.append("partnerId");
        sb.append(": ");
        sb.append(getPartnerId());
        sb.append("\n    ");
        sb.append("product code");
        sb.append(": ");
        sb.append(getProductCode());
        sb.append("\n    ");
        sb.append("product version");
        sb.append(": ");
        sb.append(getProductVersion());
        sb.append("\n    ");
        sb.append("build variant");
        sb.append(": ");
        sb.append(getBuildVariant());
        sb.append("\n    ");
        sb.append("variant");
        sb.append(": ");
        sb.append(getVariant());
        sb.append("\n    ");
        sb.append("vpn name");
        sb.append(": ");
        sb.append(getVpnName());
        sb.append("\n    ");
        sb.append("product event type prefix");
        sb.append(": ");
        sb.append(getProductEventTypePrefix());
        sb.append("\n    ");
        sb.append("backend url");
        sb.append(": ");
        sb.append(getBurgerBackendUrl());
        sb.append("\n    ");
        sb.append("envelope capacity");
        sb.append(": ");
        sb.append(getEnvelopeCapacity());
        sb.append("\n    ");
        sb.append("filtering rules");
        sb.append(": ");
        // With rules "a" and "b" this appends "[ a b ]"; with no rules it appends "[ ]".
        listToStringBuilder(sb, getTopicFilterRules());
        sb.append("\n    ");
        sb.append("queue capacity");
        sb.append(": ");
        sb.append(getQueueCapacity());
        sb.append("\n    ");
        sb.append("sending interval");
        sb.append(": ");
        sb.append(getSendingInterval());
        sb.append("\n    ");
        sb.append("abnTests");
        sb.append(": ");
        listToStringBuilder(sb, getABNTests());
        sb.append("\n    ");
        sb.append("heartbeat interval");
        sb.append(": ");
        sb.append(getHeartBeatInterval());
        sb.append("\n    ");
        sb.append("config version");
        sb.append(": ");
        sb.append(getConfigVersion());
        sb.append("\n    ");
        sb.append("flush on config version changed");
        sb.append(": ");
        sb.append(isConfigVersionReporting());
        sb.append("\n    ");
        sb.append("log level");
        sb.append(": ");
        // The numeric level is turned into its name by FilteringAlf, not printed as an int.
        sb.append(FilteringAlf.logLevelToString(getLogLevel()));
        if (mWalletKey != null) {
            sb.append("\n    ");
            sb.append("wallet key:");
            sb.append(": ");
            sb.append(mWalletKey);
        }
        if (mContainerId != null) {
            sb.append("\n    ");
            sb.append("container id:");
            sb.append(": ");
            sb.append(mContainerId);
        }
        if (mMachineId != null) {
            sb.append("\n    ");
            sb.append("machine id:");
            sb.append(": ");
            sb.append(mMachineId);
        }
        sb.append("\n    ");
        sb.append("client telemetry");
        sb.append(": ");
        sb.append(isClientTelemetryEnabled());
        sb.append("\n    ");
        sb.append("user context provider");
        sb.append(": ");
        sb.append(mUserContextProvider == null ? null : mUserContextProvider.getClass().getSimpleName());
        sb.append("\n    ");
        sb.append("ip");
        sb.append(": ");
        sb.append(getIp());
        sb.append("\n    ");
        sb.append("allow short intervals");
        sb.append(": ");
        // Prints the effective value, so a config built with the flag set shows false on API 24
        // and later.
        sb.append(isAllowShortIntervals());
        sb.append("\n    ");
        sb.append("is silent mode");
        sb.append(": ");
        sb.append(isSilentMode());
        sb.append("\n}");
        return sb.toString();
    }

    /**
     * Writes each element's toString followed by a space inside brackets. A null or empty list
     * gives "[ ]", the same as an empty one.
     */
    private void listToStringBuilder(@NonNull StringBuilder sb, @Nullable List list) {
        sb.append("[ ");
        if (list != null && !list.isEmpty()) {
            for (Object obj : list) {
                sb.append(obj.toString());
                sb.append(' ');
            }
            sb.append(']');
        } else {
            sb.append(']');
        }
    }

    /**
     * True only when the flag was set and the device runs below Android N (API 24). For example,
     * the flag set on API 23 gives true, and the same config on API 24 gives false.
     */
    public boolean isAllowShortIntervals() {
        return mAllowShortIntervals && Build.VERSION.SDK_INT < Build.VERSION_CODES.N;
    }

    /**
     * Primitive fields are compared first because they cost least. Profile ID, GUID, product
     * version and the HTTP client are compared without null guards, because build() ensures they
     * are non-null. All other reference fields are compared in a null-safe way.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BurgerConfig that = (BurgerConfig) o;

        if (mProductCode != that.mProductCode) return false;
        if (mProductEventTypePrefix != that.mProductEventTypePrefix) return false;
        if (mBuildVariant != that.mBuildVariant) return false;
        if (mVariant != that.mVariant) return false;
        if (mQueueCapacity != that.mQueueCapacity) return false;
        if (mSendingInterval != that.mSendingInterval) return false;
        if (mEnvelopeCapacity != that.mEnvelopeCapacity) return false;
        if (mHeartBeatInterval != that.mHeartBeatInterval) return false;
        if (mConfigVersion != that.mConfigVersion) return false;
        if (mConfigVersionReporting != that.mConfigVersionReporting) return false;
        if (mLogLevel != that.mLogLevel) return false;
        if (mOpenUIInterval != that.mOpenUIInterval) return false;
        if (mClientTelemetryEnabled != that.mClientTelemetryEnabled) return false;
        if (mAllowShortIntervals != that.mAllowShortIntervals) return false;
        if (mAuid != null ? !mAuid.equals(that.mAuid) : that.mAuid != null) return false;
        if (!mProfileId.equals(that.mProfileId)) return false;
        if (!mGuid.equals(that.mGuid)) return false;
        if (!mProductVersion.equals(that.mProductVersion)) return false;
        if (mVpnName != null ? !mVpnName.equals(that.mVpnName) : that.mVpnName != null)
            return false;
        if (mPartnerId != null ? !mPartnerId.equals(that.mPartnerId) : that.mPartnerId != null)
            return false;
        if (mBurgerBackendUrl != null ? !mBurgerBackendUrl.equals(that.mBurgerBackendUrl) : that.mBurgerBackendUrl != null) {
            return false;
        }
        if (mTopicFilterRules != null ? !mTopicFilterRules.equals(that.mTopicFilterRules) : that.mTopicFilterRules != null) {
            return false;
        }
        if (mABNTests != null ? !mABNTests.equals(that.mABNTests) : that.mABNTests != null)
            return false;
        if (mWalletKey != null ? !mWalletKey.equals(that.mWalletKey) : that.mWalletKey != null)
            return false;
        if (mContainerId != null ? !mContainerId.equals(that.mContainerId) : that.mContainerId != null)
            return false;
        if (mMachineId != null ? !mMachineId.equals(that.mMachineId) : that.mMachineId != null)
            return false;
        if (mUserContextProvider != null ? !mUserContextProvider.equals(that.mUserContextProvider) : that.mUserContextProvider != null) {
            return false;
        }
        if (mSilentMode != that.mSilentMode) {
            return false;
        }

        if (mIp != null ? !mIp.equals(that.mIp) : that.mIp != null) {
            return false;
        }

        // OkHttpClient does not define value equality, so two configs are equal only if they share
        // the same client instance.
        return mOkHttpClient.equals(that.mOkHttpClient);
    }

    @Override
    public int hashCode() {
        int result = mAuid != null ? mAuid.hashCode() : 0;
        result = 31 * result + mProfileId.hashCode();
        result = 31 * result + mGuid.hashCode();
        result = 31 * result + mProductCode;
        result = 31 * result + mProductEventTypePrefix;
        result = 31 * result + mProductVersion.hashCode();
        result = 31 * result + mBuildVariant;
        result = 31 * result + mVariant;
        result = 31 * result + (mVpnName != null ? mVpnName.hashCode() : 0);
        result = 31 * result + (mPartnerId != null ? mPartnerId.hashCode() : 0);
        result = 31 * result + (mBurgerBackendUrl != null ? mBurgerBackendUrl.hashCode() : 0);
        result = 31 * result + mQueueCapacity;
        // A long is folded into an int by XOR-ing its two halves. For 3,600,000 the upper half is
        // 0, so it adds 3,600,000 unchanged.
        result = 31 * result + (int) (mSendingInterval ^ (mSendingInterval >>> 32));
        result = 31 * result + (mTopicFilterRules != null ? mTopicFilterRules.hashCode() : 0);
        result = 31 * result + mEnvelopeCapacity;
        result = 31 * result + (mABNTests != null ? mABNTests.hashCode() : 0);
        result = 31 * result + (int) (mHeartBeatInterval ^ (mHeartBeatInterval >>> 32));
        result = 31 * result + (int) (mConfigVersion ^ (mConfigVersion >>> 32));
        result = 31 * result + (mConfigVersionReporting ? 1 : 0);
        result = 31 * result + mLogLevel;
        result = 31 * result + (int) (mOpenUIInterval ^ (mOpenUIInterval >>> 32));
        result = 31 * result + (mWalletKey != null ? mWalletKey.hashCode() : 0);
        result = 31 * result + (mContainerId != null ? mContainerId.hashCode() : 0);
        result = 31 * result + (mMachineId != null ? mMachineId.hashCode() : 0);
        result = 31 * result + (mClientTelemetryEnabled ? 1 : 0);
        result = 31 * result + (mUserContextProvider != null ? mUserContextProvider.hashCode() : 0);
        result = 31 * result + (mIp != null ? mIp.hashCode() : 0);
        result = 31 * result + (mAllowShortIntervals ? 1 : 0);
        result = 31 * result + (mSilentMode ? 1 : 0);
        result = 31 * result + mOkHttpClient.hashCode();
        return result;
    }

    /**
     * A mutable holder for config values. Setters return the same builder so calls can be chained.
     * It is reusable, because build() validates a copy and never writes defaults back into this
     * one.
     */
    public static class Builder {

        private String mAuid;
        private String mProfileId;
        private String mGuid;
        private String mVpnName;
        private String mPartnerId;
        private int mProductCode;
        private int mProductEventTypePrefix;
        private String mProductVersion;
        private int mBuildVariant;
        private int mVariant;
        private int mQueueCapacity;
        private long mSendingInterval;
        private int mEnvelopeCapacity;
        private ArrayList<String> mTopicFilterRules;
        private List<ABNTest> mABNTests;
        private long mHeartBeatInterval;
        private long mConfigVersion;
        private int mLogLevel;
        private long mOpenUIInterval;

        private String mWalletKey;
        private String mContainerId;
        private String mMachineId;
        private BurgerUserContextProvider mUserContextProvider;
        private String mIp;
        private boolean mAllowShortIntervals;
        /**
         * Pre-set to a fixed analytics endpoint; setBurgerBackendUrl replaces it.
         */
        private String mBurgerBackendUrl = "https://analytics.ff.avast.com";
        /**
         * Defaults to true here, unlike the other booleans, which start false.
         */
        private boolean mConfigVersionReporting = true;
        private boolean mClientTelemetryEnabled = false;
        private boolean mSilentMode;

        private OkHttpClient mOkHttpClient;

        private Builder() {}

        /**
         * Copies every field. It gives each list a new ArrayList, turning null into an empty list,
         * so later changes to this builder's lists cannot reach a config already built from the
         * copy.
         */
        private Builder(Builder builder) {
            mAuid = builder.mAuid;
            mProfileId = builder.mProfileId;
            mGuid = builder.mGuid;
            mVpnName = builder.mVpnName;
            mPartnerId = builder.mPartnerId;
            mProductCode = builder.mProductCode;
            mProductEventTypePrefix = builder.mProductEventTypePrefix;
            mProductVersion = builder.mProductVersion;
            mBuildVariant = builder.mBuildVariant;
            mVariant = builder.mVariant;
            mQueueCapacity = builder.mQueueCapacity;
            mBurgerBackendUrl = builder.mBurgerBackendUrl;
            mSendingInterval = builder.mSendingInterval;
            mEnvelopeCapacity = builder.mEnvelopeCapacity;
            if (builder.mTopicFilterRules == null) {
                mTopicFilterRules = new ArrayList<>();
            } else {
                mTopicFilterRules = new ArrayList<>(builder.mTopicFilterRules);
            }
            if (builder.mABNTests == null) {
                mABNTests = new ArrayList<>();
            } else {
                mABNTests = new ArrayList<>(builder.mABNTests);
            }
            mHeartBeatInterval = builder.mHeartBeatInterval;
            mConfigVersion = builder.mConfigVersion;
            mConfigVersionReporting = builder.mConfigVersionReporting;
            mLogLevel = builder.mLogLevel;
            mOpenUIInterval = builder.mOpenUIInterval;
            mWalletKey = builder.mWalletKey;
            mContainerId = builder.mContainerId;
            mMachineId = builder.mMachineId;
            mClientTelemetryEnabled = builder.mClientTelemetryEnabled;
            mUserContextProvider = builder.mUserContextProvider;
            mIp = builder.mIp;
            mAllowShortIntervals = builder.mAllowShortIntervals;
            mSilentMode = builder.mSilentMode;
            mOkHttpClient = builder.mOkHttpClient;
        }

        /**
         * Takes the config's list references without copying. This is acceptable because build()
         * always goes through the copying constructor above first.
         */
        private Builder(BurgerConfig burgerConfig) {
            mAuid = burgerConfig.mAuid;
            mProfileId = burgerConfig.mProfileId;
            mGuid = burgerConfig.mGuid;
            mVpnName = burgerConfig.mVpnName;
            mPartnerId = burgerConfig.mPartnerId;
            mProductCode = burgerConfig.mProductCode;
            mProductEventTypePrefix = burgerConfig.mProductEventTypePrefix;
            mProductVersion = burgerConfig.mProductVersion;
            mBuildVariant = burgerConfig.mBuildVariant;
            mVariant = burgerConfig.mVariant;
            mBurgerBackendUrl = burgerConfig.mBurgerBackendUrl;
            mQueueCapacity = burgerConfig.mQueueCapacity;
            mSendingInterval = burgerConfig.mSendingInterval;
            mEnvelopeCapacity = burgerConfig.mEnvelopeCapacity;
            mTopicFilterRules = burgerConfig.mTopicFilterRules;
            mABNTests = burgerConfig.mABNTests;
            mHeartBeatInterval = burgerConfig.mHeartBeatInterval;
            mConfigVersion = burgerConfig.mConfigVersion;
            mConfigVersionReporting = burgerConfig.mConfigVersionReporting;
            mLogLevel = burgerConfig.mLogLevel;
            mOpenUIInterval = burgerConfig.mOpenUIInterval;
            mWalletKey = burgerConfig.mWalletKey;
            mContainerId = burgerConfig.mContainerId;
            mMachineId = burgerConfig.mMachineId;
            mClientTelemetryEnabled = burgerConfig.mClientTelemetryEnabled;
            mUserContextProvider = burgerConfig.mUserContextProvider;
            mIp = burgerConfig.mIp;
            mAllowShortIntervals = burgerConfig.mAllowShortIntervals;
            mSilentMode = burgerConfig.mSilentMode;
            mOkHttpClient = burgerConfig.mOkHttpClient;
        }

        public Builder setProfileId(String profileId) {
            mProfileId = profileId;
            return this;
        }

        public Builder setGuid(String guid) {
            mGuid = guid;
            return this;
        }

        public Builder setProductCode(int productCode) {
            mProductCode = productCode;
            return this;
        }

        public Builder setProductVersion(String productVersion) {
            mProductVersion = productVersion;
            return this;
        }

        public Builder setVariant(int variant) {
            mVariant = variant;
            return this;
        }

        public Builder setVpnName(String vpnName) {
            mVpnName = vpnName;
            return this;
        }

        public Builder setProductEventTypePrefix(int productEventTypePrefix) {
            mProductEventTypePrefix = productEventTypePrefix;
            return this;
        }

        public Builder setPartnerId(String partnerId) {
            mPartnerId = partnerId;
            return this;
        }

        public Builder setSendingInterval(long sendingInterval) {
            mSendingInterval = sendingInterval;
            return this;
        }

        public Builder setEnvelopeCapacity(int envelopeCapacity) {
            mEnvelopeCapacity = envelopeCapacity;
            return this;
        }

        public Builder setQueueCapacity(int queueCapacity) {
            mQueueCapacity = queueCapacity;
            return this;
        }

        /**
         * Stores the caller's list itself. build() copies it, so changes to the list after build()
         * do not affect the config.
         */
        public Builder setTopicFilterRules(ArrayList<String> topicFilterRules) {
            mTopicFilterRules = topicFilterRules;
            return this;
        }

        /**
         * Each call replaces any earlier list. A null argument leaves an empty list, and null
         * elements are skipped.
         */
        public Builder setABNTests(ArrayList<? extends Parcelable> topicFilterRules) {
            mABNTests = new ArrayList<>();
            if (topicFilterRules == null) {
                return this;
            }
            for (Parcelable p : topicFilterRules) {
                if (p == null) continue;
                // Each element is written to a fresh Parcel and read back through ABNTest.CREATOR.
                // The result is a separate ABNTest even when the input is another Parcelable type
                // with the same parcel layout.
                Parcel out = Parcel.obtain();
                p.writeToParcel(out, 0);
                // rewind so the copy is read from the start of the written data
                out.setDataPosition(0);
                mABNTests.add(ABNTest.CREATOR.createFromParcel(out));
                // The Parcel is recycled for each element once it has been read back, so nothing
                // pooled stays in use.
                out.recycle();
            }
            return this;
        }

        public Builder setHeartBeatInterval(long heartBeatInterval) {
            mHeartBeatInterval = heartBeatInterval;
            return this;
        }

        public Builder setBurgerBackendUrl(String burgerBackendUrl) {
            mBurgerBackendUrl = burgerBackendUrl;
            return this;
        }

        public Builder setConfigVersion(long configVersion) {
            mConfigVersion = configVersion;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            mLogLevel = logLevel;
            return this;
        }

        public Builder setWalletKey(String walletKey) {
            mWalletKey = walletKey;
            return this;
        }

        public Builder setContainerId(String containerId) {
            mContainerId = containerId;
            return this;
        }

        public Builder setClientTelemetry(boolean clientTelemetry) {
            mClientTelemetryEnabled = clientTelemetry;
            return this;
        }

        public Builder setIp(String ip) {
            mIp = ip;
            return this;
        }

        public Builder setSilentMode(boolean silentMode) {
            mSilentMode = silentMode;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            mOkHttpClient = okHttpClient;
            return this;
        }

        /**
         * Validation runs on a copy, so the defaults that verifiedBuild fills in, such as 500 for
         * a queue capacity of 0, stay off this builder. The first check that fails throws
         * IllegalArgumentException, and no config is made.
         */
        public BurgerConfig build() throws IllegalArgumentException {
            return new Builder(this).verifiedBuild();
        }

        private BurgerConfig verifiedBuild() {

            try {
                // A null GUID also ends up here, because UUID.fromString throws on null and the
                // catch takes any Exception. For example, "not-a-uuid" is rejected.
                UUID.fromString(mGuid);
            } catch (Exception e) {
                throw new IllegalArgumentException("GUID null or in invalid format", e);
            }

            if (TextUtils.isEmpty(mProfileId)) {
                throw new IllegalArgumentException("Profile ID is not set");
            }

            // A 16-character AUID is accepted without any format check. Any other non-null length
            // must parse as a UUID, such as the 36-character dashed form. A null AUID is allowed.
            if (mAuid != null && mAuid.length() != 16) {
                try {
                    UUID.fromString(mAuid);
                } catch (Exception e) {
                    throw new IllegalArgumentException("AUID in invalid format", e);
                }
            }

            // A product code of 0 passes; only negative values are rejected.
            if (mProductCode < 0) {
                throw new IllegalArgumentException("Product Code is not set");
            }

            // The prefix must be strictly positive, so the builder's starting value of 0 counts as
            // not set.
            if (mProductEventTypePrefix <= 0) {
                throw new IllegalArgumentException("Product EventType Prefix is not set");
            }

            if (TextUtils.isEmpty(mProductVersion)) {
                throw new IllegalArgumentException("Product Version is not set");
            }

            if (mOkHttpClient == null) {
                throw new IllegalArgumentException("OkHttpClient is not set");
            }

            // From here on, only the value 0 is replaced with a default. Negative intervals and
            // capacities pass through unchanged.
            if (mSendingInterval == 0) {
                mSendingInterval = DEFAULT_SENDING_INTERVAL;
            }
            if (mEnvelopeCapacity == 0) {
                mEnvelopeCapacity = 500;
            }
            if (mQueueCapacity == 0) {
                mQueueCapacity = 500;
            }
            // Configs without rules share the static empty list rather than each getting a new
            // one.
            if (mTopicFilterRules == null) {
                mTopicFilterRules = EMPTY_TOPIC_FILTER;
            }
            if (mHeartBeatInterval == 0) {
                mHeartBeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
            }
            if (mOpenUIInterval == 0) {
                mOpenUIInterval = DEFAULT_OPEN_UI_THRESHOLD_INTERVAL;
            }

            // The builder handed over is the copy made in build(), so the config has sole use of
            // its lists.
            return new BurgerConfig(this);
        }
    }
}
