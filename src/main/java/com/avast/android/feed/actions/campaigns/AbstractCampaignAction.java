/*
 * Base for campaign deep-link actions. It fills the outgoing intent with the campaign category,
 * analytics session id, origin and a fixed origin type. Subclasses extend putExtras with their own
 * ids.
 */
package com.avast.android.feed.actions.campaigns;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.avast.android.feed.actions.DeepLinkAction;
import com.avast.android.feed.cards.Card;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractCampaignAction extends DeepLinkAction {

    public static final String EXTRA_CAMPAIGN_ID = "com.avast.android.notification.campaign";
    public static final String EXTRA_CAMPAIGN_CATEGORY = "com.avast.android.notification.campaign_category";
    public static final String EXTRA_ORIGIN = "com.avast.android.origin";
    public static final String EXTRA_ORIGIN_TYPE = "com.avast.android.origin_type";
    public static final String EXTRA_OVERLAY_ID = "com.avast.android.campaigns.extra.OVERLAY_ID";
    public static final String EXTRA_ANALYTICS_SESSION_ID = "com.avast.android.session";

    // Serialized members.

    @SerializedName("campaignCategory")
    private String mCampaignCategory;

    // Internal members.

    private String mCampaignOverlayOrigin;

    // DeepLinkAction methods.

    @Override
    protected void putExtras(@NonNull Card card, @NonNull Intent intent) {
        // The overlay origin is recorded here as a side effect. It stays null until putExtras has
        // run, and getCampaignOverlayOrigin and toString report that value.
        mCampaignOverlayOrigin = card.getAnalyticsId();

        // The intent is limited to the host app's own package, so only this app's components can
        // receive it.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_ANALYTICS_SESSION_ID, card.getAnalytics().getSessionDetails()
                .getSessionId());
        intent.putExtra(EXTRA_CAMPAIGN_CATEGORY, mCampaignCategory);
        intent.putExtra(EXTRA_ORIGIN, card.getAnalyticsId());
        // The origin type is always 3. The subclasses' toString output repeats this constant.
        intent.putExtra(EXTRA_ORIGIN_TYPE, 3);
    }

    public String getCampaignCategory() {
        return mCampaignCategory;
    }

    public String getCampaignOverlayOrigin() {
        return mCampaignOverlayOrigin;
    }
}
