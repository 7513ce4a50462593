/*
 * Holds a native ad card whose settings come from JSON through Gson and whose display is handed to
 * a network-specific shadow card. loadAdFromCache looks up the cache by getCacheKey and keeps the
 * entry's wrapper. It merges the entry's ad details into the card's analytics and calls
 * chooseShadowCard, which subclasses override to force one layout. After that, injectContent,
 * onDetermineLayout, getLayout and getViewHolderClass all delegate to mShadowCard without a null
 * check, so a load must succeed before the card is bound. clearLoadedAd resets this state so the
 * next load does a fresh lookup.
 */
package com.avast.android.feed.cards.nativead;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.R;
import com.avast.android.feed.actions.CardAction;
import com.avast.android.feed.actions.DeepLinkAction;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.AdCard;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.admob.AbstractAdmobCard;
import com.avast.android.feed.cards.nativead.admob.AdMobAppLock;
import com.avast.android.feed.cards.nativead.admob.AdMobDayApp;
import com.avast.android.feed.cards.nativead.admob.AdMobIcon;
import com.avast.android.feed.cards.nativead.admob.AdMobPoster;
import com.avast.android.feed.cards.nativead.admob.AdMobShort;
import com.avast.android.feed.cards.nativead.admob.AdmobLarge;
import com.avast.android.feed.cards.nativead.facebook.AbstractFacebookCard;
import com.avast.android.feed.cards.nativead.facebook.FacebookAppLock;
import com.avast.android.feed.cards.nativead.facebook.FacebookDayApp;
import com.avast.android.feed.cards.nativead.facebook.FacebookIcon;
import com.avast.android.feed.cards.nativead.facebook.FacebookLarge;
import com.avast.android.feed.cards.nativead.facebook.FacebookPoster;
import com.avast.android.feed.cards.nativead.facebook.FacebookShort;
import com.avast.android.feed.cards.nativead.mopub.AbstractMoPubCard;
import com.avast.android.feed.cards.nativead.mopub.MoPubAppLock;
import com.avast.android.feed.cards.nativead.mopub.MoPubDayApp;
import com.avast.android.feed.cards.nativead.mopub.MoPubIcon;
import com.avast.android.feed.cards.nativead.mopub.MoPubLarge;
import com.avast.android.feed.cards.nativead.mopub.MoPubPoster;
import com.avast.android.feed.cards.nativead.mopub.MoPubShort;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardPremiumClickedEvent;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.InterstitialAdCard;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.AdMobAppInstallAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdCacheEntry;
import com.avast.android.feed.nativead.NativeAdNetworkConfig;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.nativead.di.NativeAdComponentHolder;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.ui.view.StyledButton;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Basic native ad card which has all the predefined ad types in it.
 */
public class CardNativeAd extends AbstractJsonCard implements AdUnit, AdCard, InterstitialAdCard {

    /**
     * These are the JSON values of "clickability": jsonToClickability maps WHOLE_CARD to 0 and
     * CTA_BUTTON to 1.
     */
    public static final String WHOLE_CARD = "wholeCard";
    public static final String CTA_BUTTON = "CTAButton";
    /**
     * These are the JSON values mapped by jsonToAdChoicePosition: top gives 0 and bottom gives 1.
     */
    public static final String ADMOB_ADCHOICE_POSITION_TOP = "top";
    public static final String ADMOB_ADCHOICE_POSITION_BOTTOM = "bottom";
    /**
     * These are the JSON values of "lazyloading". ON_FEED_LOADED has no case in jsonToLoadPolicy,
     * so it falls to the default 0, the same as a missing value.
     */
    public static final String ON_FEED_LOADED = "onFeedLoaded";
    public static final String ON_FEED_SCROLLED = "onFeedScrolled";
    public static final String ON_FEED_SHOWN = "onFeedShown";

    @SerializedName("large")
    protected boolean mIsLarge;

    @SerializedName("short")
    protected boolean mIsShort;

    /**
     * Gson builds the card through the no-arg constructor, so initializers like this true stay in
     * effect when the JSON omits the key. isShowMedia reads this field only while no shadow card
     * is set.
     */
    @SerializedName("showMedia")
    protected boolean mShowMedia = true;

    /**
     * isUseMediaView ignores this flag for short, charging-screen and app-of-the-day cards.
     */
    @SerializedName("useMediaView")
    protected boolean mUseMediaView;

    @SerializedName("mediator")
    protected String mMediatorName = "none";

    @SerializedName("lazyloading")
    protected String mLazyLoading;

    @SerializedName("clickability")
    protected String mClickability;

    @SerializedName("admobAdChoiceLogoPosition")
    protected String mAdChoiceLogoPosition = ADMOB_ADCHOICE_POSITION_TOP;

    @SerializedName("appOfTheDay")
    protected boolean mIsAppOfTheDay;

    /**
     * Each choose*Card method tests this flag first, so a charging-screen card gets a short layout
     * whatever the other flags say.
     */
    @SerializedName("chargingScreen")
    protected boolean mIsChargingScreenAd = false;

    @SerializedName("applockScreen")
    protected boolean mIsAppLockScreen = false;

    /**
     * This action is shown and run only when hasAction sees it non-null and the enabled flag set.
     */
    @SerializedName("premiumFlowAction")
    protected DeepLinkAction mPremiumFlowAction;

    @SerializedName("premiumFlowActionEnabled")
    protected boolean mIsPremiumFlowActionEnabled;

    NativeAdComponentHolder mNativeAdComponentHolder;

    /**
     * Returned by getNetworks as parsed, so it is null when the JSON has no "networks" key.
     */
    @SerializedName("networks")
    protected List<NativeAdNetworkConfig> mNetworks;

    @SerializedName("tag")
    protected String mHeyzapTag;

    /**
     * Created on the first call to getAdUnits and reused afterwards.
     */
    private List<AdUnit> mAdUnits;

    /**
     * A non-null wrapper makes loadAdFromCache return true at once without a cache lookup.
     * clearLoadedAd sets it back to null.
     */
    protected NativeAdWrapper mNativeAdWrapper;

    /**
     * Transient, so Gson skips it. Set only by loadAdFromCache and cleared by clearLoadedAd. The
     * layout, view holder and content methods dereference it directly.
     */
    private transient CardNativeAd mShadowCard;
    /**
     * Null until setCacheKey is called or getCacheKey derives it from the analytics id.
     */
    protected transient String mCacheKey;
    protected transient boolean mIsContentInjected;

    @SerializedName("interstitialInAppPlacement")
    protected String mInterstitialInAppPlacement;

    /**
     * Injection is skipped when no feed component is registered, so the card can still be built in
     * that case.
     */
    public CardNativeAd() {
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    /**
     * The content description joins the localized advertisement label, a space and the shadow
     * card's network name. The shadow card always gets isForExpand as false, whatever the caller
     * passed. The injected flag is set only after delegation returns, so an exception leaves it
     * false.
     */
    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean isForExpand, @Nullable Activity parentActivity) {
        viewHolder.itemView.setContentDescription(mContext.getString(R.string.feed_adv_advertisement) + " " + mShadowCard.getAdNetworkUsed());

        mShadowCard.injectContent(viewHolder, false, parentActivity);

        mIsContentInjected = true;
    }

    @Override
    public void onDetermineLayout() {
        mShadowCard.onDetermineLayout();
    }

    @Override
    public int getLayout() {
        return mShadowCard.getLayout();
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return mShadowCard.getViewHolderClass();
    }

    @Override
    public CardAction getAction() {
        return mPremiumFlowAction;
    }

    @Override
    public boolean hasAction() {
        return mPremiumFlowAction != null && mIsPremiumFlowActionEnabled;
    }

    @Override
    public int getLoadingPolicy() {
        return jsonToLoadPolicy(mLazyLoading);
    }

    /**
     * Matching uses exact, case-sensitive string equality. For example, "onFeedScrolled" gives 2
     * and "onFeedShown" gives 1. null, "", "onFeedLoaded" and "OnFeedShown" all give 0.
     */
    @VisibleForTesting
    public static int jsonToLoadPolicy(String jsonPolicy) {
        if (TextUtils.isEmpty(jsonPolicy)) {
            return 0;
        }

        switch (jsonPolicy) {
            case ON_FEED_SHOWN:
                return 1;
            case ON_FEED_SCROLLED:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public int getClickability() {
        return jsonToClickability(mClickability);
    }

    /**
     * Only "CTAButton" gives 1. "wholeCard", null, "" and any unknown string give 0.
     */
    @VisibleForTesting
    public static int jsonToClickability(String jsonPolicy) {
        if (TextUtils.isEmpty(jsonPolicy)) {
            return 0;
        }

        switch (jsonPolicy) {
            case WHOLE_CARD:
                return 0;
            case CTA_BUTTON:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only "bottom" gives 1. "top", null, "" and any unknown string give 0.
     */
    public static int jsonToAdChoicePosition(String jsonPolicy) {
        if (TextUtils.isEmpty(jsonPolicy)) {
            return 0;
        }

        switch (jsonPolicy) {
            case ADMOB_ADCHOICE_POSITION_TOP:
                return 0;
            case ADMOB_ADCHOICE_POSITION_BOTTOM:
                return 1;
            default:
                return 0;
        }
    }

    @Override
    public int getAdChoiceLogoPosition() {
        // bottom on the app lock screen, top elsewhere
        return mIsAppLockScreen ? 1 : 0;
    }

    @Override
    public String getInterstitialInAppPlacement() {
        return mInterstitialInAppPlacement;
    }

    @Override
    public String getInterstitialAdUnitId() {
        return null;
    }

    @Override
    public String getInterstitialNetwork() {
        return "avast";
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    public boolean isAppOfTheDay() {
        return mIsAppOfTheDay;
    }

    public boolean isAppLockSceen() {
        return mIsAppLockScreen;
    }

    public boolean isLarge() {
        return mIsLarge;
    }

    /**
     * A null root does nothing. Without an enabled premium action, the root is set to GONE.
     * Otherwise it is shown and the button is styled with the action's label and color, falling
     * back to the card's style color when the action has none. A click posts the premium event
     * before running the action with the button's context.
     */
    public void setupAdFreeButton(@Nullable View rootView) {
        if (rootView != null) {
            if (hasAction()) {
                rootView.setVisibility(View.VISIBLE);
                final StyledButton btnAdFree = (StyledButton) rootView.findViewById(R.id.btn_ad_free);

                StyleColor styleColor = getAction().getColor();
                styleColor = styleColor == null ? getStyleColor() : styleColor;
                CardNativeAdDecorator.decorateCTAButton(btnAdFree, getAction().getLabel(), styleColor, mContext);
                btnAdFree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trackClickedPremium();
                        mPremiumFlowAction.call(CardNativeAd.this, btnAdFree.getContext());
                    }
                });

            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The shadow card is destroyed before the card's own teardown in super.destroy.
     */
    @Override
    public void destroy() {
        if (mShadowCard != null) {
            mShadowCard.destroy();
        }
        super.destroy();
    }

    public boolean isShort() {
        return mIsShort;
    }

    /**
     * The wrapper type chooses the network branch, and the card's flags choose the layout inside
     * it. A wrapper of any other type, or null, gives null.
     */
    protected CardNativeAd chooseShadowCard(NativeAdWrapper nativeAdWrapper) {
        if (nativeAdWrapper instanceof AdMobAd) {
            return chooseAdmobCard(((AdMobAd) nativeAdWrapper));
        } else if (nativeAdWrapper instanceof FacebookAd) {
            return chooseFacebookCard(((FacebookAd) nativeAdWrapper));
        } else if (nativeAdWrapper instanceof MoPubAd) {
            return chooseMopubCard(((MoPubAd) nativeAdWrapper));
        }

        return null;
    }

    /**
     * Checks run in this priority order: charging, app lock, app of the day, short, no media,
     * large, then poster as the fallback. The day-app and icon layouts apply only to
     * AdMobAppInstallAd. For example, appOfTheDay=true with a plain AdMobAd, short=false,
     * showMedia=true and large=false falls through to AdMobPoster. On a first load mShadowCard is
     * still null, so isShowMedia returns mShowMedia.
     */
    private AbstractAdmobCard chooseAdmobCard(AdMobAd admobAd) {
        if (mIsChargingScreenAd) {
            return new AdMobShort(this, admobAd);
        }
        if (isAppLockSceen()) {
            return new AdMobAppLock(this, admobAd);
        }
        if (isAppOfTheDay() && admobAd instanceof AdMobAppInstallAd) {
            return new AdMobDayApp(this, admobAd);
        }
        if (isShort()) {
            return new AdMobShort(this, admobAd);
        }
        if (!isShowMedia() && admobAd instanceof AdMobAppInstallAd) {
            return new AdMobIcon(this, admobAd);
        }
        if (isLarge()) {
            return new AdmobLarge(this, admobAd);
        }
        return new AdMobPoster(this, admobAd);
    }

    /**
     * Uses the same priority order as chooseAdmobCard, but with no ad subtype check:
     * appOfTheDay=true always gives FacebookDayApp unless the charging or app-lock flag comes
     * first.
     */
    private AbstractFacebookCard chooseFacebookCard(FacebookAd facebookAd) {
        if (mIsChargingScreenAd) {
            return new FacebookShort(this, facebookAd);
        }
        if (isAppLockSceen()) {
            return new FacebookAppLock(this, facebookAd);
        }
        if (isAppOfTheDay()) {
            return new FacebookDayApp(this, facebookAd);
        }
        if (isShort()) {
            return new FacebookShort(this, facebookAd);
        }
        if (!isShowMedia()) {
            return new FacebookIcon(this, facebookAd);
        }
        if (isLarge()) {
            return new FacebookLarge(this, facebookAd);
        }
        return new FacebookPoster(this, facebookAd);
    }

    /**
     * Uses the same priority order as chooseFacebookCard, so appOfTheDay and showMedia=false apply
     * to every MoPubAd.
     */
    private AbstractMoPubCard chooseMopubCard(MoPubAd mopubAd) {
        if (mIsChargingScreenAd) {
            return new MoPubShort(this, mopubAd);
        }
        if (isAppLockSceen()) {
            return new MoPubAppLock(this, mopubAd);
        }
        if (isAppOfTheDay()) {
            return new MoPubDayApp(this, mopubAd);
        }
        if (isShort()) {
            return new MoPubShort(this, mopubAd);
        }
        if (!isShowMedia()) {
            return new MoPubIcon(this, mopubAd);
        }
        if (isLarge()) {
            return new MoPubLarge(this, mopubAd);
        }
        return new MoPubPoster(this, mopubAd);
    }

    @Nullable
    public String getHeyzapTag() {
        return mHeyzapTag;
    }

    @Override
    public String getMediatorName() {
        return mMediatorName;
    }

    @Override
    @Nullable
    public List<NativeAdNetworkConfig> getNetworks() {
        return mNetworks;
    }

    /**
     * The mShown guard makes the shown event post only once per card. The wrapper impression is
     * recorded on every call while an ad is loaded, not only the first.
     */
    @Override
    public void trackCardShown() {
        if (!mShown) {
            mBus.post(new CardShownEvent(CardEventData.newBuilder(this).isShowMedia(isShowMedia()).build()));
            mShown = true;
        }
        if (mNativeAdWrapper != null) {
            mNativeAdWrapper.doImpression();
        }
    }

    public void trackClickedPremium() {
        mBus.post(new CardPremiumClickedEvent(CardEventData.newBuilder(this).build()));
    }

    @Override
    public boolean loadAdsFromCache(NativeAdCache nativeAdCache) {
        return loadAdFromCache(nativeAdCache);
    }

    /**
     * The early return means a second call keeps the ad already loaded. A cache hit copies only
     * the entry's native ad details into this card's analytics, keeping its other fields, then
     * takes the wrapper and picks the shadow card. If the entry's wrapper is null,
     * chooseShadowCard gets null and the shadow card stays null, yet the method still returns
     * true.
     */
    public boolean loadAdFromCache(NativeAdCache nativeAdCache) {
        if (mNativeAdWrapper != null) {
            return true;
        }

        String adId = getCacheKey();
        NativeAdCacheEntry entry = nativeAdCache.get(adId);
        if (entry != null) {
            mAnalytics = Analytics.builder(mAnalytics).nativeAdDetails(entry.getAnalytics().getNativeAdDetails()).build();
            mNativeAdWrapper = entry.getNativeAdWrapper();
            mShadowCard = chooseShadowCard(mNativeAdWrapper);
        } else {
            return false;
        }

        LH.feed.d("Key " + adId + " successfully loaded from cache.");
        return true;
    }

    /**
     * Before a load this returns the parent class's value, and afterwards the shadow card's.
     */
    @Override
    @NonNull
    public String getAdNetworkUsed() {
        if (mShadowCard != null) {
            return mShadowCard.getAdNetworkUsed();
        } else {
            return super.getAdNetworkUsed();
        }
    }

    /**
     * The code changes after a load, because it then comes from the shadow card's layout class.
     */
    @Override
    public int getViewTypeCode() {
        if (mShadowCard != null) {
            return mShadowCard.getViewTypeCode();
        } else {
            return super.getViewTypeCode();
        }
    }

    /**
     * Once a shadow card exists its answer wins over this card's JSON flag.
     */
    public boolean isShowMedia() {
        if (mShadowCard != null) {
            return mShadowCard.isShowMedia();
        } else {
            return mShowMedia;
        }
    }

    /**
     * For example, short=true with useMediaView=true gives false. Only cards that are not short,
     * charging-screen or app-of-the-day use the JSON flag.
     */
    public boolean isUseMediaView() {
        if (isShort() || mIsChargingScreenAd || isAppOfTheDay()) {
            return false;
        }
        return mUseMediaView;
    }

    @Override
    public void setCacheKey(@NonNull String key) {
        mCacheKey = key;
    }

    /**
     * The key is derived once from mAnalyticsId through Utils.getShortAnalyticsId and kept. A
     * later setCacheKey replaces it, which changes which cache entry loadAdFromCache reads.
     */
    @Override
    @NonNull
    public String getCacheKey() {
        if (mCacheKey == null) {
            mCacheKey = Utils.getShortAnalyticsId(mAnalyticsId);
        }
        return mCacheKey;
    }

    @Override
    public String toString() {
        return mShadowCard != null ? mShadowCard.toString() : super.toString();
    }

    /**
     * The list holds only this card, and Collections.singletonList makes it immutable.
     */
    @NonNull
    @Override
    public List<AdUnit> getAdUnits() {
        if (mAdUnits == null) {
            mAdUnits = Collections.<AdUnit>singletonList(this);
        }
        return mAdUnits;
    }

    /**
     * Reads straight from the wrapper, so this needs a loaded ad. The same holds for
     * getAdChoicesLogoUrl.
     */
    public String getAdChoicesClickUrl() {
        return mNativeAdWrapper.getAdChoicesClickUrl();
    }

    public String getAdChoicesLogoUrl() {
        return mNativeAdWrapper.getAdChoicesUrl();
    }

    public boolean isContentInjected() {
        return mIsContentInjected;
    }

    /**
     * Clears the wrapper so the next loadAdFromCache looks up the cache again instead of returning
     * early. It also strips the native ad details from analytics and resets the shadow card and
     * injected flag, so the card must be reloaded before it is bound again.
     */
    public void clearLoadedAd() {
        mNativeAdWrapper = null;
        mAnalytics = Analytics.builder(mAnalytics).nativeAdDetails(null).build();
        mShadowCard = null;
        mIsContentInjected = false;
    }

}
