/*
 * Stand-in for the Play Store's in-app billing service (IInAppBillingService, bound with the action
 * com.android.vending.billing.InAppBillingService.BIND), which the anjlab billing library talks to.
 * There is no store to pay in: it answers that nothing is owned and that no purchase can start.
 * Only a test's own call (setOwned) makes a product owned; buying an owned product then answers
 * "already owned", as the store does.
 */
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** product id -> type ("inapp" or "subs") */
    private static final Map<String, String> sOwned = new HashMap<>();

    private static InAppBillingServiceStandIn sInstance;

    public static synchronized InAppBillingServiceStandIn get() {
        if (sInstance == null) {
            sInstance = new InAppBillingServiceStandIn();
        }
        return sInstance;
    }

    /** For tests only: the product (type "inapp" or "subs") counts as owned from now on. */
    public static synchronized void setOwned(String productId, String type) {
        sOwned.put(productId, type);
    }

    /** For tests only: nothing is owned. */
    public static synchronized void reset() {
        sOwned.clear();
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        synchronized (InAppBillingServiceStandIn.class) {
            if (type.equals(sOwned.get(sku))) {
                return response(RESULT_ITEM_ALREADY_OWNED);
            }
        }
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                            String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (InAppBillingServiceStandIn.class) {
            for (Map.Entry<String, String> owned : sOwned.entrySet()) {
                if (!owned.getValue().equals(type)) {
                    continue;
                }
                try {
                    data.add(new JSONObject()
                            .put("orderId", "stand-in." + owned.getKey())
                            .put("packageName", packageName)
                            .put("productId", owned.getKey())
                            .put("purchaseTime", 0L)
                            .put("purchaseState", 0)
                            .put("purchaseToken", "stand-in-token." + owned.getKey())
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                items.add(owned.getKey());
                signatures.add("");
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return result;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_OK;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
