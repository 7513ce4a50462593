/*
 * Declares the injection entry points for the feed library: each inject method takes an object
 * that already exists, such as a card, condition, action, view, receiver or loader, and the
 * implementation fills in that object's dependencies in place. Because the interface extends
 * FeedProvisions, one component reference serves two jobs: it injects objects, and it hands out
 * the shared context, package manager, event bus, caches and timeout directly. Each of its 38
 * inject methods returns void, so the caller keeps using the instance it passed in. A target must
 * be injected before it reads anything the implementation sets.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.CardsList;
import com.avast.android.feed.Feed;
import com.avast.android.feed.FeedCardRecyclerAdapter;
import com.avast.android.feed.FeedModel;
import com.avast.android.feed.FeedModelLoadingService;
import com.avast.android.feed.NetworkStateReceiver;
import com.avast.android.feed.actions.DeepLinkAction;
import com.avast.android.feed.actions.OpenGooglePlayAction;
import com.avast.android.feed.adapter.SwipeItemHelperCallback;
import com.avast.android.feed.cards.AbstractCard;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.XPromoInterstitialAd;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.rating.FeedbackFeedOverlayView;
import com.avast.android.feed.cards.rating.RatingFeedOverlayView;
import com.avast.android.feed.cards.view.customfont.CustomFontButton;
import com.avast.android.feed.cards.view.customfont.CustomFontTextView;
import com.avast.android.feed.conditions.AbstractCardCondition;
import com.avast.android.feed.conditions.AbstractOptOutCondition;
import com.avast.android.feed.conditions.AnyVpnConnectedCondition;
import com.avast.android.feed.conditions.BatteryLowerThanCondition;
import com.avast.android.feed.conditions.CustomCondition;
import com.avast.android.feed.conditions.HasAvastAppCondition;
import com.avast.android.feed.conditions.InstalledPackages;
import com.avast.android.feed.conditions.PersistentCardCondition;
import com.avast.android.feed.conditions.WifiConnectedCondition;
import com.avast.android.feed.conditions.toolkit.BaseToolkitCondition;
import com.avast.android.feed.events.FeedLoadingStartedEvent;
import com.avast.android.feed.internal.NativeAdCacheReceiver;
import com.avast.android.feed.internal.json.JsonDeserializer;
import com.avast.android.feed.internal.loaders.NetworkFeedDataLoader;
import com.avast.android.feed.interstitial.AbstractInterstitialAd;
import com.avast.android.feed.interstitial.AvastInterstitialAd;
import com.avast.android.feed.interstitial.ui.AbstractInterstitialAdView;
import com.avast.android.feed.interstitial.ui.AvastInterstitialActivity;
import com.avast.android.feed.interstitial.ui.AvastInterstitialAdView;
import com.avast.android.feed.nativead.AbstractAdDownloader;
import com.avast.android.feed.nativead.NativeAdLoader;

/**
 * Extending FeedProvisions adds its six getters to this type, so code holding a FeedComponent
 * needs no separate provisions object.
 */
public interface FeedComponent extends FeedProvisions {

    void inject(CardsList cardsList);

    void inject(Feed feed);

    void inject(FeedCardRecyclerAdapter feedCardRecyclerAdapter);

    void inject(FeedModel feedModel);

    void inject(FeedModelLoadingService feedModelLoadingService);

    void inject(NetworkStateReceiver networkStateReceiver);

    void inject(DeepLinkAction deepLinkAction);

    void inject(OpenGooglePlayAction openGooglePlayAction);

    /**
     * Java picks an inject overload from the argument's declared type at compile time, not from
     * its runtime class. A card held in an AbstractCard variable, or a card type with no overload
     * of its own, is therefore routed here. Fields that only the subclass declares are not named
     * by this signature, so such a subclass needs its own overload to have them filled.
     */
    void inject(AbstractCard card);

    void inject(AbstractJsonCard jsonCard);

    void inject(XPromoInterstitialAd xPromoInterstitialAd);

    void inject(CardNativeAd cardNativeAd);

    void inject(FeedbackFeedOverlayView feedbackFeedOverlayView);

    void inject(RatingFeedOverlayView ratingFeedOverlayView);

    /**
     * The same compile-time choice applies to conditions. The overloads for concrete types further
     * down, such as WifiConnectedCondition, are reached only when the argument's static type is
     * that class or narrower.
     */
    void inject(AbstractCardCondition abstractCardCondition);

    void inject(AbstractOptOutCondition abstractOptOutCondition);

    void inject(AnyVpnConnectedCondition anyVpnConnectedCondition);

    void inject(BatteryLowerThanCondition batteryLowerThanCondition);

    void inject(CustomCondition customCondition);

    void inject(HasAvastAppCondition hasAvastAppCondition);

    void inject(InstalledPackages installedPackages);

    void inject(PersistentCardCondition persistentCardCondition);

    void inject(WifiConnectedCondition wifiConnectedCondition);

    void inject(BaseToolkitCondition baseToolkitCondition);

    void inject(FeedLoadingStartedEvent feedLoadingStartedEvent);

    void inject(NativeAdCacheReceiver nativeAdCacheReceiver);

    void inject(JsonDeserializer jsonDeserializer);

    void inject(NetworkFeedDataLoader networkFeedDataLoader);

    /**
     * AbstractInterstitialAd and AvastInterstitialAd each have an overload, and the declared type
     * at the call site decides which one runs.
     */
    void inject(AbstractInterstitialAd abstractInterstitialAd);

    void inject(AvastInterstitialAd avastInterstitialAd);

    void inject(AbstractInterstitialAdView abstractInterstitialAdView);

    void inject(AvastInterstitialActivity avastInterstitialActivity);

    void inject(AbstractAdDownloader abstractAdDownloader);

    void inject(NativeAdLoader nativeAdLoader);

    void inject(SwipeItemHelperCallback swipeItemHelperCallback);

    void inject(CustomFontButton customFontButton);

    void inject(CustomFontTextView customFontTextView);

    void inject(AvastInterstitialAdView avastInterstitialAdView);
}
