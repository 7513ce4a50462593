/*
 * Keeps the user's GDPR consent choices, product mode and purchase license in sync with the
 * consents library. One lazily created instance holds the library and its config provider, and
 * both are built once. They are only built and used when preferences hold an order id, because the
 * license comes from it. A premium change first adjusts the stored consents, then pushes a fresh
 * GdprOptions snapshot through the provider and records that a push happened.
 */
package com.talnorio.gdpr;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.my.GoogleProductLicense;
import com.avast.android.my.MyAvastConfig;
import com.avast.android.my.MyAvastConsents;
import com.avast.android.my.MyAvastConsentsConfig;
import com.avast.android.my.MyAvastLib;
import com.avast.android.my.ProductLicense;
import com.avast.android.vaar.okhttp3.VaarHttpHeadersInterceptor;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.managers.MyRollIABManager;

import eu.inmite.android.fw.DebugLog;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class GdprService {
    /**
     * System property with the consents backend URL (a local server in tests); the build's own
     * server otherwise.
     */
    public static final String BACKEND_URL_PROPERTY = "talnorio.gdpr.url";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static GdprService sGdprService;

    /**
     * Both stay null until initLibraryOnce runs; callers must go through that method before
     * touching them.
     */
    private MyAvastLib mMyAvastLib;
    private GdprConfigProvider mConfigProvider;
    private boolean mLibraryInitalized = false;

    private GdprService() {
        DebugLog.d("GdprService.GdprService()");
    }

    public static GdprService getInstance() {
        if (sGdprService == null) {
            sGdprService = new GdprService();
        }
        return sGdprService;
    }

    /**
     * Builds the library only when a license exists; without an order id this only logs.
     */
    public void initIfNeeded() {
        ProductLicense productLicense = getProductLicense();
        if (productLicense != null) {
            DebugLog.d("GdprService.initIfNeeded() - initializing");
            initLibraryOnce();
        } else {
            DebugLog.d("GdprService.initIfNeeded() - NOT initializing");
        }
    }

    /**
     * Synchronized so that concurrent callers check and set the flag under one lock, and the
     * library is built at most once; later calls return at once.
     */
    private synchronized void initLibraryOnce() {
        if (mLibraryInitalized) {
            return;
        }

        DebugLog.d("GdprService.initLibraryOnce() - do init");
        mConfigProvider = new GdprConfigProvider();
        // The provider is created first because the library takes it. The library config captures
        // the product mode, license and consents as they are at this moment; later changes reach
        // it only through updateMyAvastConfig.
        mMyAvastLib = new MyAvastLib(prepareLibConfig(), prepareConsentsConfig(), mConfigProvider);
        mLibraryInitalized = true;
    }

    /**
     * A system property named by BACKEND_URL_PROPERTY overrides the URL; without it, snapshot
     * builds get the stage server and other builds the production one.
     */
    private MyAvastConfig prepareLibConfig() {
        return MyAvastConfig.builder()
                .setContext(ProjectApp.getInstance())
                .setVaarOkHttpClient(getOkHttpClient())
                .setBackendUrl(System.getProperty(BACKEND_URL_PROPERTY,
                        ProjectApp.isSnapshotBuild() ? "https://my-android-stage.avast.com" : "https://my-android.avast.com"))
                .build();
    }

    /**
     * Built from the current preferences, using the installation UUID as the device guid and the
     * product id from resources.
     */
    private MyAvastConsentsConfig prepareConsentsConfig() {
        return MyAvastConsentsConfig.builder()
                .setGuid(PreferencesManager.getInstallationUUID())
                .setIpmProductId(ProjectApp.getInstance().getResources().getInteger(R.integer.config_ipm_product_id))
                .setBrand("AVAST")
                .setProductMode(getProductMode())
                .setPartnerId("avast")
                .setProductLicense(getProductLicense())
                .setConsents(getMyAvastConsents())
                .build();
    }

    /**
     * A new client on each call, but only initLibraryOnce calls this. It logs full bodies in debug
     * builds and nothing otherwise.
     */
    @NonNull
    private OkHttpClient getOkHttpClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new VaarHttpHeadersInterceptor())
                .addInterceptor(new HttpLoggingInterceptor().setLevel(
                        ProjectApp.isDebugBuild() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    /**
     * Without an order id this does nothing. Otherwise it builds the library first, because
     * mMyAvastLib is null until initLibraryOnce has run.
     */
    public void forceSending() {
        if (getProductLicense() == null) {
            DebugLog.d("GdprService.forceSending() - no license, ignoring");
            return;
        }

        initLibraryOnce();
        mMyAvastLib.forceSendingNow();
    }

    @NonNull
    private String getProductMode() {
        // PAID when premium is enabled, FREE otherwise.
        return MyRollIABManager.getInstance(ProjectApp.getInstance()).isPremiumEnabled() ? "PAID" : "FREE";
    }

    /**
     * Null when there is no stored order id, and that null gates every library use in this class.
     */
    @Nullable
    private ProductLicense getProductLicense() {
        String orderId = PreferencesManager.getOrderId();
        return (orderId != null) ? GoogleProductLicense.create(orderId) : null;
    }

    @NonNull
    private MyAvastConsents getMyAvastConsents() {
        return MyAvastConsents.builder()
                .setProductMarketing(PreferencesManager.getGdprProductMarketingState())
                .setThirdPartyAnalytics(PreferencesManager.getGdprThirdPartyAnalyticsState())
                .build();
    }

    /**
     * Acts only when the premium flag flips, or when the user is premium and no push has ever
     * succeeded. For example, old=true and new=true with no earlier push runs the switches and the
     * push, while old=false and new=false does nothing.
     */
    public void onLicenseStateChanged(boolean oldPremiumEnabled, boolean newPremiumEnabled) {
        DebugLog.d("GdprService.onLicenseStateChanged() - oldPremium: " + oldPremiumEnabled + ", newPremium: " + newPremiumEnabled);
        if ((oldPremiumEnabled != newPremiumEnabled) || (newPremiumEnabled && !PreferencesManager.isGdprConsentsUpdatedAtLeastOnce())) {
            doAutomaticConsentSwitches(newPremiumEnabled);
            updateMyAvastConfig();
        }
    }

    /**
     * For premium users only unset (null) consents become true; an explicit false the user chose
     * stays false.
     */
    private void doAutomaticConsentSwitches(boolean newPremiumEnabled) {
        if (newPremiumEnabled) {
            Boolean __productMarketing = PreferencesManager.getGdprProductMarketingState();
            Boolean __thirdPartyAnalytics = PreferencesManager.getGdprThirdPartyAnalyticsState();

            if (__productMarketing == null) {
                PreferencesManager.setGdprProductMarketingState(true);
            }
            if (__thirdPartyAnalytics == null) {
                PreferencesManager.setGdprThirdPartyAnalyticsState(true);
            }
        } else {
            // free user can have only consents in consent state "NOT EXERCISED" (= null)
            PreferencesManager.setGdprProductMarketingState(null);
            // note that we deliberately don't touch thirdPartyAnalytics here...
        }
    }

    /**
     * Order matters: check the license, make sure the library exists, push the snapshot, then set
     * the flag. An early return leaves the flag unset, so onLicenseStateChanged will try again for
     * a premium user.
     */
    public void updateMyAvastConfig() {
        DebugLog.d("GdprService.updateMyAvastConfig()");

        if (getProductLicense() == null) {
            DebugLog.d("GdprService.updateMyAvastConfig() - no license available, ignoring update");
            return;
        }

        // the library may not have been initialized yet
        initLibraryOnce();

        // getProductLicense reads the order id from preferences again, so this builds a new
        // license object from the current value.
        GdprOptions options = new GdprOptions(getProductMode(), getMyAvastConsents(), getProductLicense());
        mConfigProvider.newConfig(options);
        // Set only after the push, so isGdprConsentsUpdatedAtLeastOnce means a snapshot has
        // actually reached the provider.
        PreferencesManager.setGdprConsentsUpdatedAtLeastOnce();
    }
}
