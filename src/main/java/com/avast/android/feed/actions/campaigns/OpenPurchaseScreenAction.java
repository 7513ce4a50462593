/*
 * Campaign action for a purchase screen. It sends only the shared campaign extras and has its own
 * toString.
 */
package com.avast.android.feed.actions.campaigns;

public class OpenPurchaseScreenAction extends AbstractCampaignAction {

    // Object methods.

    @Override
    public String toString() {
        return "CampaignAction with intentAction = " + getIntentAction() + "" +
                "[campaignCategory:" + getCampaignCategory() +
                ", campaignOverlayOrigin:" + getCampaignOverlayOrigin() +
                ", campaignOverlayOriginType:" + String.valueOf(3) +
                "]";
    }
}
