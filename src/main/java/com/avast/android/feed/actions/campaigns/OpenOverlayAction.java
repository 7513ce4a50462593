/*
 * Deep-link action that opens a campaign overlay. It adds the campaign id and overlay id, both
 * taken from the serialized payload, to the shared campaign extras.
 */
package com.avast.android.feed.actions.campaigns;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.avast.android.feed.cards.Card;
import com.google.gson.annotations.SerializedName;

public class OpenOverlayAction extends AbstractCampaignAction {

    // Serialized members.

    @SerializedName("campaignId")
    private String mCampaignId;

    @SerializedName("campaignOverlayId")
    private String mCampaignOverlayId;

    // DeepLinkAction methods.

    @Override
    protected void putExtras(@NonNull Card card, @NonNull Intent intent) {
        // The superclass runs first, so the package, category, session and origin extras are in
        // place before the ids are added.
        super.putExtras(card, intent);

        intent.putExtra(EXTRA_CAMPAIGN_ID, mCampaignId);
        intent.putExtra(EXTRA_OVERLAY_ID, mCampaignOverlayId);
    }

    @Override
    public String toString() {
        return "CampaignAction with intentAction = " + getIntentAction() + " " +
                "[campaignId:" + mCampaignId +
                ", campaignCategory:" + getCampaignCategory() +
                ", campaignOverlayOrigin:" + getCampaignOverlayOrigin() +
                ", campaignOverlayOriginType:" + String.valueOf(3) + "" +
                "campaignOverlayId:" + mCampaignOverlayId +
                "]";
    }

    // Getters.

    public String getCampaignId() {
        return mCampaignId;
    }

    public String getCampaignOverlayId() {
        return mCampaignOverlayId;
    }
}
