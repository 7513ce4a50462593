/*
 * Collects the settings the feed needs, such as the GUID, HTTP clients, application, value
 * providers and flags, using a fluent Builder. The Builder setters only store values. build()
 * checks that the required ones are present, fills in a default card variables provider and copies
 * every builder field into a new FeedConfig through the private constructor. After that the
 * getters only read, except getTestGroup, which computes a value from the GUID on first use and
 * caches it.
 */
package com.avast.android.feed;

import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.cards.variables.CardVariablesProvider;
import com.avast.android.feed.cards.variables.NullCardVariablesProvider;
import com.avast.android.feed.tracking.burger.BurgerTracker;
import com.avast.android.feed.utils.ParamsUtils;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import retrofit.client.Client;

/**
 * All necessary config object.
 */
public class FeedConfig {

    /**
     * Log level values: 0 means none, 1 verbose and 2 full; the builder starts at 0, so the level
     * is LOG_LEVEL_NONE unless the builder field is changed.
     */
    public static final int LOG_LEVEL_FULL = 2;
    public static final int LOG_LEVEL_NONE = 0;
    public static final int LOG_LEVEL_VERBOSE = 1;

    /**
     * Guaranteed non-null and non-empty by checkConfig; it is also the input from which the test
     * group is computed.
     */
    @NonNull
    private final String mGuid;

    @NonNull
    private final Application mApplication;

    @NonNull
    private final OkHttpClient mOkHttpClient;

    @NonNull
    private final Client mRetrofitClient;

    @Nullable
    private final ToolkitValuesProvider mToolkitValuesProvider;

    @Nullable
    private final CustomParametersProvider mCustomParametersProvider;

    @NonNull
    private final RemoteConfigValuesProvider mRemoteConfigValuesProvider;

    /**
     * Required to be non-null by checkConfig, but an empty string still passes.
     */
    private final String mUtmSource;

    private final boolean mFacebookTrackingEnabled;

    private final boolean mConnectivityChangeEnabled;

    private final SubscriberInfoIndex mSubscriberInfoIndex;

    private boolean mDecorateIcons;

    private boolean mUseSandbox;

    /**
     * Optional, can be null
     */
    @Nullable
    private DeepLinkIntentDecorator mDeepLinkIntentDecorator;

    /**
     * Optional, can be null
     */
    @Nullable
    private BurgerTracker mBurgerTracker;

    private int mLogLevel;

    /**
     * Carries the builder's initial value of -1 unless the builder field is changed.
     */
    private int mOrientation;

    /**
     * Non-null after build(), because build() substitutes a NullCardVariablesProvider when none
     * was set.
     */
    private CardVariablesProvider mCardVariablesProvider;

    // cached testing group for current GUID
    private int mTestGroup = -1;


    /**
     * Copies each builder field as it stands at build time; builder fields without a setter keep
     * their initializers here (false, 0, -1 or null).
     */
    private FeedConfig(@NonNull Builder builder) {
        mGuid = builder.mGuid;
        mOkHttpClient = builder.mOkHttpClient;
        mRetrofitClient = builder.mRetrofitClient;
        mDecorateIcons = builder.mDecorateIcons;
        mUseSandbox = builder.mUseSandbox;
        mDeepLinkIntentDecorator = builder.mDeepLinkIntentDecorator;
        mBurgerTracker = builder.mBurgerTracker;
        mLogLevel = builder.mLogLevel;
        mCardVariablesProvider = builder.mCardVariablesProvider;
        mUtmSource = builder.mUtmSource;
        mFacebookTrackingEnabled = builder.mFacebookTrackerEnabled;
        mSubscriberInfoIndex = builder.mSubscriberInfoIndex;
        mApplication = builder.mApplication;
        mConnectivityChangeEnabled = builder.mConnectivityChangeEnabled;
        mToolkitValuesProvider = builder.mToolkitValuesProvider;
        mRemoteConfigValuesProvider = builder.mRemoteConfigValuesProvider;
        mCustomParametersProvider = builder.mCustomParametersProvider;
        mOrientation = builder.mOrientation;
    }

    @NonNull
    public String getGuid() {
        return mGuid;
    }

    /**
     * Lazily computes the group on first call, using -1 in mTestGroup to mean not computed yet;
     * later calls return the cached value without recomputing.
     */
    public int getTestGroup() {
        if (mTestGroup == -1) {
            mTestGroup = ParamsUtils.calculateTestGroup(mGuid);
        }

        return mTestGroup;
    }

    @NonNull
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    @NonNull
    public Client getRetrofitClient() {
        return mRetrofitClient;
    }

    public boolean shouldDecorateIcons() {
        return mDecorateIcons;
    }

    public boolean isUseSandbox() {
        return mUseSandbox;
    }

    @Nullable
    public DeepLinkIntentDecorator getDeepLinkIntentDecorator() {
        return mDeepLinkIntentDecorator;
    }

    @Nullable
    public BurgerTracker getBurgerTracker() {
        return mBurgerTracker;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    /**
     * The non-null promise holds because build() always fills this in before construction.
     */
    @NonNull
    public CardVariablesProvider getCardVariablesProvider() {
        return mCardVariablesProvider;
    }

    public String getUtmSource() {
        return mUtmSource;
    }

    public SubscriberInfoIndex getEventSubscribersIndex() {
        return mSubscriberInfoIndex;
    }

    public boolean isFacebookTrackingEnabled() {
        return mFacebookTrackingEnabled;
    }

    @NonNull
    public Application getApplication() {
        return mApplication;
    }

    public boolean isConnectivityChangeEnabled() {
        return mConnectivityChangeEnabled;
    }

    @Nullable
    public ToolkitValuesProvider getToolkitValuesProvider() {
        return mToolkitValuesProvider;
    }

    @NonNull
    public RemoteConfigValuesProvider getRemoteConfigValuesProvider() {
        return mRemoteConfigValuesProvider;
    }

    @Nullable
    public CustomParametersProvider getCustomParametersProvider() {
        return mCustomParametersProvider;
    }

    public int getOrientation() {
        return mOrientation;
    }


    /**
     * Entry point for creating a config; each call returns a fresh, empty Builder.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mGuid;

        private OkHttpClient mOkHttpClient;

        private Client mRetrofitClient;

        private String mUtmSource;

        /**
         * Starts false and can only be switched on by setUseSandbox(), which takes no argument.
         */
        private boolean mUseSandbox = false;

        /**
         * Optional, can be null
         */
        private BurgerTracker mBurgerTracker;

        private int mLogLevel = 0;

        private CardVariablesProvider mCardVariablesProvider;

        private boolean mDecorateIcons;

        private DeepLinkIntentDecorator mDeepLinkIntentDecorator;

        private boolean mFacebookTrackerEnabled = false;

        private boolean mConnectivityChangeEnabled = false;

        private ToolkitValuesProvider mToolkitValuesProvider;

        private RemoteConfigValuesProvider mRemoteConfigValuesProvider;

        private Application mApplication;

        private SubscriberInfoIndex mSubscriberInfoIndex;

        private CustomParametersProvider mCustomParametersProvider;

        /**
         * A value of -1 here is passed unchanged to FeedConfig.getOrientation() unless this field
         * is changed.
         */
        private int mOrientation = -1;

        public Builder setGuid(String guid) {
            mGuid = guid;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            mOkHttpClient = okHttpClient;
            return this;
        }

        public Builder setRetrofitClient(Client retrofitClient) {
            mRetrofitClient = retrofitClient;
            return this;
        }

        /**
         * Turns sandbox mode on; repeated calls have no further effect, and nothing shown here
         * turns it off.
         */
        public Builder setUseSandbox() {
            mUseSandbox = true;
            return this;
        }

        /**
         * Can be null
         */
        public Builder setBurgerTracker(BurgerTracker burgerTracker) {
            mBurgerTracker = burgerTracker;
            return this;
        }

        public Builder setUtmSource(String utmSource) {
            mUtmSource = utmSource;
            return this;
        }

        public Builder setApplication(@NonNull Application application) {
            mApplication = application;
            return this;
        }

        public Builder setRemoteConfigValuesProvider(@NonNull RemoteConfigValuesProvider remoteConfigValuesProvider) {
            mRemoteConfigValuesProvider = remoteConfigValuesProvider;
            return this;
        }

        /**
         * TextUtils.isEmpty rejects both null and an empty GUID, while the other required values
         * are checked only for null. Unannotated optional values such as the tracker or toolkit
         * provider are not checked.
         */
        private boolean checkConfig() {
            return !TextUtils.isEmpty(mGuid) &&
                    mOkHttpClient != null &&
                    mRetrofitClient != null &&
                    mUtmSource != null &&
                    mApplication != null &&
                    mRemoteConfigValuesProvider != null;
        }

        /**
         * Holds the builder's lock so that the completeness check, the default fill-in and the
         * copy are not interleaved with another build() on the same builder. The default provider
         * is written back into the builder, so later builds from this builder reuse that same
         * NullCardVariablesProvider.
         */
        public FeedConfig build() throws IllegalArgumentException {
            synchronized (this) {
                if (!checkConfig()) {
                    throw new IllegalArgumentException("Feed config is not complete.");
                }

                // Filled in here rather than in the field initializer, so an explicitly set
                // provider is kept and only a missing one is replaced.
                if (mCardVariablesProvider == null) {
                    mCardVariablesProvider = new NullCardVariablesProvider();
                }

                return new FeedConfig(this);
            }
        }
    }
}
