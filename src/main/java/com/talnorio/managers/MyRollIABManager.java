/*
 * A process-wide singleton that wraps one BillingProcessor and acts as its handler for billing
 * callbacks. Purchase and subscription flows are started with an Activity, and that activity must
 * pass its results to onActivityResult for the library to complete them. Each callback that can
 * change ownership runs refreshPremiumState, which recomputes premium from the store, saves it,
 * tells GdprService the old and new values and posts PremiumStateRefreshedEvent. isPremiumEnabled
 * reads only the saved value, so it reflects the last refresh.
 */
package com.talnorio.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.talnorio.application.ProjectApp;
import com.talnorio.events.PremiumStateRefreshedEvent;
import com.talnorio.gdpr.GdprService;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.events.IABOnBillingError;
import com.talnorio.myrollshared.events.IABOnPurchaseEvent;
import com.talnorio.talnorio.R;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

import javax.inject.Inject;

/**
 * In-app billing over the Play store (anjlab BillingProcessor): the "no ads" product and the
 * monthly and yearly subscriptions. The premium state is what the store reports as owned; it is
 * kept in the preferences and refreshed whenever the store answers, then announced with
 * PremiumStateRefreshedEvent.
 */
public class MyRollIABManager implements BillingProcessor.IBillingHandler {

    /**
     * These ids are the keys looked up by purchase, subscribe, isPurchased and isSubscribed, so
     * they must match the products in the store listing.
     */
    public static final String NO_ADS_PRODUCT_ID = "remove_ads";
    public static final String MONTHLY_SUBSCRIPTION_ID = "subscription_monthly";
    public static final String YEARLY_SUBSCRIPTION_ID = "subscription_yearly";

    /**
     * Set when the user starts the "remove ads" purchase; the home and settings screens read and
     * clear it when they resume, to thank the user once premium is active.
     */
    public static boolean choseToRemoveAds;

    /**
     * Set when a purchase must take the ads off the screens that are already open.
     */
    public static boolean shouldRemoveAdsBecauseOfPurchase;

    /**
     * Built from the application context and kept for the life of the process.
     */
    private static MyRollIABManager sInstance;

    /**
     * Injected in the constructor and used to record completed purchases.
     */
    @Inject AppTracker mAppTracker;

    private final BillingProcessor mBillingProcessor;

    public static synchronized MyRollIABManager getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton never holds on to the
            // activity that first asked for it.
            sInstance = new MyRollIABManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Debug premium can be switched only in debug builds.
     */
    public static boolean isPossibleToUseDebugPremium() {
        return ProjectApp.isDebugBuild();
    }

    private MyRollIABManager(Context context) {
        // Injection runs before the BillingProcessor is built, so mAppTracker is set before any
        // billing callback can reach this handler.
        ProjectApp.getInstance().getComponent().inject(this);
        mBillingProcessor = new BillingProcessor(context, context.getString(R.string.app_iab_license_key), this);
    }

    public boolean isPremiumEnabled() {
        // Returns the value that refreshPremiumState last saved and does not ask the store.
        return PreferencesManager.isPremiumEnabled();
    }

    public boolean isSubscribed() {
        // An active monthly or yearly subscription is enough; both are asked because the user may
        // hold either one.
        return mBillingProcessor.isSubscribed(MONTHLY_SUBSCRIPTION_ID)
                || mBillingProcessor.isSubscribed(YEARLY_SUBSCRIPTION_ID);
    }

    public SkuDetails getMonthlySkuDetails() {
        return mBillingProcessor.getSubscriptionListingDetails(MONTHLY_SUBSCRIPTION_ID);
    }

    public SkuDetails getYearlySkuDetails() {
        return mBillingProcessor.getSubscriptionListingDetails(YEARLY_SUBSCRIPTION_ID);
    }

    /**
     * Starts the store's purchase flow for the "no ads" product.
     *
     * @param source where the user tapped, for the logs
     */
    public void purchaseNoAdsVersion(Activity activity, String source) {
        DebugLog.d("MyRollIABManager.purchaseNoAdsVersion() - source: " + source);
        // The flag is set before the store is asked, so it stays set even when the flow does not
        // start or is cancelled, until a reader clears it.
        choseToRemoveAds = true;
        // A false result means the store flow did not open; the failure is only logged and nothing
        // is shown to the user.
        if (!mBillingProcessor.purchase(activity, NO_ADS_PRODUCT_ID)) {
            DebugLog.i("MyRollIABManager.purchaseNoAdsVersion() - the store purchase did not start");
        }
    }

    /**
     * @param fromPopup whether the subscription was offered in a popup, for the logs
     */
    public void subscribeToMonthlySubscription(Activity activity, boolean fromPopup) {
        subscribe(activity, MONTHLY_SUBSCRIPTION_ID, fromPopup);
    }

    public void subscribeToYearlySubscription(Activity activity, boolean fromPopup) {
        subscribe(activity, YEARLY_SUBSCRIPTION_ID, fromPopup);
    }

    private void subscribe(Activity activity, String subscriptionId, boolean fromPopup) {
        DebugLog.d("MyRollIABManager.subscribe() - " + subscriptionId + ", from popup: " + fromPopup);
        if (!mBillingProcessor.subscribe(activity, subscriptionId)) {
            DebugLog.i("MyRollIABManager.subscribe() - the store subscription did not start");
        }
    }

    /**
     * @return true when the result belonged to a purchase flow and was handled here
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activities that start a purchase must forward their results here. A false result means
        // the request belonged to something else, and the activity should handle it itself.
        return mBillingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the billing library for a completed purchase, and by the debug settings with no
     * details to re-read the state. The premium state is taken from what the store owns.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        DebugLog.d("MyRollIABManager.onProductPurchased() - " + productId);
        // With null details only the refresh and IABOnPurchaseEvent run, and nothing is recorded
        // or tracked.
        if (details != null) {
            if (details.orderId != null) {
                PreferencesManager.setOrderId(details.orderId);
            }
            mAppTracker.trackEvent(new CustomEvent(Categories.PREMIUM, CustomEvent.Actions.PURCHASED, productId));
        }
        // The refresh runs before IABOnPurchaseEvent is posted, so that event's listeners already
        // see the new premium flag.
        refreshPremiumState();
        EventBus.getDefault().post(new IABOnPurchaseEvent(productId, details));
    }

    @Override
    public void onPurchaseHistoryRestored() {
        DebugLog.d("MyRollIABManager.onPurchaseHistoryRestored()");
        refreshPremiumState();
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Billing errors are logged and forwarded on the bus only; the saved premium state is left
        // unchanged.
        DebugLog.e("MyRollIABManager.onBillingError() - code: " + errorCode, error);
        EventBus.getDefault().post(new IABOnBillingError(errorCode, error));
    }

    @Override
    public void onBillingInitialized() {
        DebugLog.d("MyRollIABManager.onBillingInitialized()");
        refreshPremiumState();
    }

    private void refreshPremiumState() {
        // The old value is read before it is overwritten, so GdprService sees the change, for
        // example false to true right after remove_ads is bought.
        boolean oldPremium = PreferencesManager.isPremiumEnabled();
        // Owning remove_ads or holding either subscription makes premium true. When the store
        // reports none of them, for example after a subscription lapses, the next refresh sets it
        // back to false.
        boolean premium = mBillingProcessor.isPurchased(NO_ADS_PRODUCT_ID) || isSubscribed();
        PreferencesManager.setPremiumEnabled(premium);
        GdprService.getInstance().onLicenseStateChanged(oldPremium, premium);
        // The event is posted after the value is saved, so subscribers that call isPremiumEnabled,
        // as AdConsentDialogueActivity does, read the new state.
        EventBus.getDefault().post(new PremiumStateRefreshedEvent());
    }
}
