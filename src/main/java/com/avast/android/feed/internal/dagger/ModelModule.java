/*
 * Supplies three registries of classes as arrays of Class objects: the card types, the card action
 * types and the card condition types. Each method allocates and fills a new array on every call
 * and keeps no state, so a caller that reorders or overwrites its array does not affect any other.
 * Each list ends with its Unknown type: UnknownCard, UnknownAction and UnknownCondition. Several
 * listed classes, among them CardNativeAd, DeepLinkAction, OpenGooglePlayAction and
 * WifiConnectedCondition, also have their own inject overload in FeedComponent.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.actions.DeepLinkAction;
import com.avast.android.feed.actions.MailtoAction;
import com.avast.android.feed.actions.OpenBrowserAction;
import com.avast.android.feed.actions.OpenGooglePlayAction;
import com.avast.android.feed.actions.UnknownAction;
import com.avast.android.feed.actions.campaigns.OpenOverlayAction;
import com.avast.android.feed.actions.campaigns.OpenPurchaseScreenAction;
import com.avast.android.feed.banners.DefTrueBanner;
import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.CardImageCentered;
import com.avast.android.feed.cards.CardImageContent;
import com.avast.android.feed.cards.CardImageFullWidth;
import com.avast.android.feed.cards.CardPlaceholder;
import com.avast.android.feed.cards.CardSectionHeader;
import com.avast.android.feed.cards.CardSimple;
import com.avast.android.feed.cards.CardSimpleStripe;
import com.avast.android.feed.cards.CardSimpleStripeCrossPromo;
import com.avast.android.feed.cards.CardSimpleTopic;
import com.avast.android.feed.cards.CardTrueBanner;
import com.avast.android.feed.cards.UnknownCard;
import com.avast.android.feed.cards.nativead.CardBannerAd;
import com.avast.android.feed.cards.nativead.CardDayAppAd;
import com.avast.android.feed.cards.nativead.CardIconAd;
import com.avast.android.feed.cards.nativead.CardLargeAd;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardPosterAd;
import com.avast.android.feed.cards.nativead.CardPosterWatermarkAd;
import com.avast.android.feed.cards.nativead.CardShortAd;
import com.avast.android.feed.cards.rating.CardRating;
import com.avast.android.feed.conditions.ActiveCampaignCondition;
import com.avast.android.feed.conditions.ActiveFeatureCondition;
import com.avast.android.feed.conditions.AnyVpnConnectedCondition;
import com.avast.android.feed.conditions.BatteryLowerThanCondition;
import com.avast.android.feed.conditions.CardCondition;
import com.avast.android.feed.conditions.ConsumedCondition;
import com.avast.android.feed.conditions.CustomCondition;
import com.avast.android.feed.conditions.HasAAP;
import com.avast.android.feed.conditions.HasAAT;
import com.avast.android.feed.conditions.HasAPM;
import com.avast.android.feed.conditions.HasAbs;
import com.avast.android.feed.conditions.HasAcl;
import com.avast.android.feed.conditions.HasAms;
import com.avast.android.feed.conditions.HasAsl;
import com.avast.android.feed.conditions.HasAwf;
import com.avast.android.feed.conditions.ImpressionLimitCondition;
import com.avast.android.feed.conditions.InstalledPackages;
import com.avast.android.feed.conditions.PromotionOptOutCondition;
import com.avast.android.feed.conditions.ShowDate;
import com.avast.android.feed.conditions.SwipeCondition;
import com.avast.android.feed.conditions.ThirdPartyOptOutCondition;
import com.avast.android.feed.conditions.UnknownCondition;
import com.avast.android.feed.conditions.WifiConnectedCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitActivationCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitBetaCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitIsTabletCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitLicenseString;
import com.avast.android.feed.conditions.toolkit.ToolkitLicenseType;
import com.avast.android.feed.conditions.toolkit.ToolkitLoggedInCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitReferrerCampaignCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitReferrerSourceCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitScreenSizeCondition;
import com.avast.android.feed.conditions.toolkit.ToolkitUUIDCondition;
import com.avast.android.feed.interstitial.CardInterstitialAd;
import com.avast.android.feed.interstitial.CardXPromoInterstitial;

/**
 * Has no fields and no constructor arguments. The ModelModule factories call its three methods by
 * name.
 */
public class ModelModule {

    /**
     * Returns 23 classes drawn from the cards, nativead, rating, banners and interstitial
     * packages. CardInterstitialAd, CardXPromoInterstitial and DefTrueBanner live outside the
     * cards package but are listed with the rest, so a new card type joins this list only when it
     * is added here, wherever it lives.
     */
    public Class<Card>[] provideCardTypes() {
        // The array is created as a raw Class[] and converted unchecked to Class<Card>[]. As a
        // result the compiler does not check that each entry is a Card; that holds only by what is
        // written in the list.
        return new Class[]{
                CardBannerAd.class,
                CardDayAppAd.class,
                CardSimple.class,
                CardNativeAd.class,
                CardPlaceholder.class,
                CardRating.class,
                CardSimpleTopic.class,
                CardImageFullWidth.class,
                CardImageContent.class,
                CardImageCentered.class,
                CardSimpleStripe.class,
                CardSimpleStripeCrossPromo.class,
                CardSectionHeader.class,
                CardInterstitialAd.class,
                DefTrueBanner.class,
                CardTrueBanner.class,
                CardIconAd.class,
                CardPosterAd.class,
                CardPosterWatermarkAd.class,
                CardShortAd.class,
                CardXPromoInterstitial.class,
                CardLargeAd.class,
                UnknownCard.class
        };
    }

    /**
     * Returns 7 action classes. OpenOverlayAction and OpenPurchaseScreenAction come from the
     * campaigns subpackage, and UnknownAction closes the list.
     */
    public Class<CardAction>[] provideActionTypes() {
        // A raw array, as in provideCardTypes: entries are not checked against CardAction at
        // compile time.
        return new Class[]{
                OpenGooglePlayAction.class,
                OpenBrowserAction.class,
                DeepLinkAction.class,
                MailtoAction.class,
                OpenOverlayAction.class,
                OpenPurchaseScreenAction.class,
                UnknownAction.class
        };
    }

    /**
     * Returns 32 condition classes in this order: ten general ones, then the eight Has classes,
     * then InstalledPackages, ShowDate and SwipeCondition, then ten from the toolkit package,
     * ending with UnknownCondition.
     */
    public Class<CardCondition>[] provideCardConditions() {
        // The same raw array form is used, so a class that is not a CardCondition would still
        // compile here.
        return new Class[]{
                ActiveCampaignCondition.class,
                ActiveFeatureCondition.class,
                AnyVpnConnectedCondition.class,
                BatteryLowerThanCondition.class,
                ConsumedCondition.class,
                ImpressionLimitCondition.class,
                PromotionOptOutCondition.class,
                ThirdPartyOptOutCondition.class,
                WifiConnectedCondition.class,
                CustomCondition.class,
                HasAms.class,
                HasAbs.class,
                HasAcl.class,
                HasAAP.class,
                HasAAT.class,
                HasAPM.class,
                HasAwf.class,
                HasAsl.class,
                InstalledPackages.class,
                ShowDate.class,
                SwipeCondition.class,
                ToolkitActivationCondition.class,
                ToolkitBetaCondition.class,
                ToolkitIsTabletCondition.class,
                ToolkitLicenseString.class,
                ToolkitLicenseType.class,
                ToolkitLoggedInCondition.class,
                ToolkitReferrerCampaignCondition.class,
                ToolkitReferrerSourceCondition.class,
                ToolkitScreenSizeCondition.class,
                ToolkitUUIDCondition.class,
                UnknownCondition.class
        };
    }
}
