/*
 * Renders one native ad as an interstitial card and reports taps on it. setNativeAdWrapper drives
 * everything in a fixed order: it injects the decorator and event bus, inflates a layout chosen by
 * the ad object's type and binds its child views into fields, wires click tracking and badges for
 * the ad's network, then fills images, texts and buttons. Each network's click path ends in
 * trackActionCalled, which notifies the click listener and posts a CardActionFiredEvent.
 * setAnalytics and setTwoButtonVariant must be called before setNativeAdWrapper, and destroy
 * releases the AdMob view and Flurry tracking afterwards.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.cards.view.ViewDecorator;
import com.avast.android.feed.cards.view.admobwrap.AdMobImageView;
import com.avast.android.feed.events.CardActionFiredEvent;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.interstitial.XPromoAdWrapper;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.AdMobAppInstallAd;
import com.avast.android.feed.nativead.AdMobContentAd;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.nativead.FlurryAd;
import com.avast.android.feed.nativead.HeyzapAd;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.avast.android.utils.android.UIUtils;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mopub.nativeads.NativeRendererHelper;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class AvastInterstitialAdView extends FrameLayout {

    /**
     * Bound by retrieveViews through findViewById. A view whose id is absent from the inflated
     * layout stays null, which is why later code checks several of these before use.
     */
    private ViewGroup vInterstitial;
    private ViewGroup vCardHeader;
    private ViewGroup vAdBadgesGroup;
    private ViewGroup vAdUnit;
    private ImageView vIcon;
    private View vIconFrame;
    private AdMobImageView vPoster;
    private TextView vBodyText;
    private TextView vTitleText;
    private TextView vAdvertiserText;
    private StyledButton vActionButton;

    private StyledButton vNoButton;
    private StyledButton vYesButton;
    private View vCloseSymbol;
    private View vCloseSymbolInPoster;

    private FrameLayout vAdBadge;
    private View vAdSymbol;
    private View vAdSymbolExtra;

    private TextView vInstallQuestion;
    private AspectRatioFrameLayout vAspectRatioFrameLayout;
    private NativeAdWrapper mNativeAdWrapper;
    private NativeAdView mAdMobNativeAdView;
    /**
     * Read by updateViews, configureAdMob, configureXPromo and getCancelView, so it must be set
     * before setNativeAdWrapper. When true, the single CTA and close symbol give way to yes/no
     * buttons and the install question.
     */
    private boolean mTwoButtonVariant;
    private Analytics mAnalytics;
    /**
     * Derived in setNativeAdWrapper and read only by getCancelView, which uses it to pick the
     * close symbol inside the poster.
     */
    private boolean mIsXPromo;
    private InterstitialClickListener mInterstitialClickListener;

    /**
     * Both injected fields are filled through the feed component in setNativeAdWrapper and stay
     * null when no component is available.
     */
    @Inject
    protected ViewDecorator mViewDecorator;

    @Inject
    protected EventBus mBus;

    /**
     * None of the constructors inflate anything, so the view stays empty until setNativeAdWrapper
     * is called.
     */
    public AvastInterstitialAdView(Context context) {
        this(context, null);
    }

    public AvastInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvastInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AvastInterstitialAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setNativeAdWrapper(NativeAdWrapper nativeAdWrapper) {
        // Without a component the decorator and bus are left unset, yet image loading, text
        // decoration and click events later depend on them.
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }

        mNativeAdWrapper = nativeAdWrapper;
        mIsXPromo = (mNativeAdWrapper instanceof XPromoAdWrapper);

        // The order matters: the network setup and updateViews both use the fields that
        // retrieveViews binds, and updateViews hides buttons according to the variant.
        retrieveViews();

        configureNetworkSpecific();

        updateViews();
    }

    /**
     * Must be set before setNativeAdWrapper whenever the ad has an icon or large image, because
     * loadResourceIntoView reads its card details for the analytics id. While it is null,
     * trackActionCalled ignores clicks.
     */
    public void setAnalytics(Analytics analytics) {
        mAnalytics = analytics;
    }

    /**
     * Package-private hook that is notified of each tracked click before the bus event is posted.
     */
    void setInterstitialClickListener(InterstitialClickListener listener) {
        mInterstitialClickListener = listener;
    }

    private void retrieveViews() {
        // The layout is chosen by the SDK object inside the wrapper, not by the wrapper class. An
        // AdMob install or content ad gets its own layout, and anything else, including a null
        // wrapper, gets the generic one. inflate attaches the result to this view.
        if (mNativeAdWrapper != null && mNativeAdWrapper.getNativeAdObject() instanceof NativeAppInstallAd) {
            inflate(getContext(), R.layout.feed_card_interstitial_admob_install, this);
        } else if (mNativeAdWrapper != null && mNativeAdWrapper.getNativeAdObject() instanceof NativeContentAd) {
            inflate(getContext(), R.layout.feed_card_interstitial_admob_content, this);
        } else {
            inflate(getContext(), R.layout.feed_card_interstitial, this);
        }

        vInterstitial = (ViewGroup) findViewById(R.id.feed_avast_interstitial);
        vCardHeader = (ViewGroup) findViewById(R.id.feed_interstitial_header);
        vAdBadgesGroup = (ViewGroup) findViewById(R.id.feed_ad_badges);
        vAdUnit = (ViewGroup) findViewById(R.id.feed_ad_unit);

        vIcon = (ImageView) findViewById(R.id.feed_img_icon);
        vIconFrame = findViewById(R.id.feed_img_icon_frame);
        vPoster = (AdMobImageView) findViewById(R.id.feed_img_media);
        vBodyText = (TextView) findViewById(R.id.feed_txt_content);
        vTitleText = (TextView) findViewById(R.id.feed_txt_title);
        vAdvertiserText = (TextView) findViewById(R.id.feed_txt_advertiser);
        vActionButton = (StyledButton) findViewById(R.id.feed_btn_cta);
        vNoButton = (StyledButton) findViewById(R.id.feed_btn_no);
        vYesButton = (StyledButton) findViewById(R.id.feed_btn_yes);
        vCloseSymbol = findViewById(R.id.feed_avast_interstitial_close_symbol);
        vCloseSymbolInPoster = findViewById(R.id.feed_close_symbol);
        vInstallQuestion = (TextView) findViewById(R.id.feed_install_question);
        vAdBadge = (FrameLayout) findViewById(R.id.feed_ad_badge);
        vAdSymbol = findViewById(R.id.feed_ad_symbol);
        vAdSymbolExtra = findViewById(R.id.feed_ad_symbol_xtra);
        vAspectRatioFrameLayout = (AspectRatioFrameLayout) findViewById(R.id.feed_poster_container);
    }

    /**
     * Sizes the image request from the image view's layout params and tags it with the card's
     * analytics id. The callback may be null.
     */
    private void loadResourceIntoView(ImageView imageView, String url, Callback callback){
        mViewDecorator.fillDrawableResource(getContext(), url, imageView,
                callback, null, imageView.getLayoutParams().width, imageView.getLayoutParams().height, true, true, mAnalytics.getCardDetails().getAnalyticsId());
    }
    private void updateViews() {
        // A null icon URL hides the whole icon frame instead of leaving an empty slot.
        if (vIcon != null && vIconFrame != null) {
            if (mNativeAdWrapper.getIconUrl() != null) {
                loadResourceIntoView(vIcon, mNativeAdWrapper.getIconUrl(), null);
            } else {
                vIconFrame.setVisibility(GONE);
            }
        }

        if (vPoster != null && mNativeAdWrapper.getLargeImageUrl() != null) {
            // Only a successful load paints the poster container's background. On error, the
            // container keeps the background the layout gave it.
            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    vAspectRatioFrameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.feed_poster_bg));
                }

                @Override
                public void onError() {

                }
            };
            loadResourceIntoView(vPoster, mNativeAdWrapper.getLargeImageUrl(), callback);
        }
        // The ratio comes from the reported large image size. For example, a 1200 by 627 image
        // sets X to 1200 and Y to 627. This runs even when no image URL was given.
        if (vAspectRatioFrameLayout != null) {
            vAspectRatioFrameLayout.setAspectRatioY(mNativeAdWrapper.getLargeImageHeight());
            vAspectRatioFrameLayout.setAspectRatioX(mNativeAdWrapper.getLargeImageWidth());
        }
        if (vBodyText != null) {
            String body = mNativeAdWrapper.getBody();
            // A null or empty body hides the text view; otherwise the decorator sets the text.
            if (TextUtils.isEmpty(body)) {
                vBodyText.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(vBodyText, body, true);
            }
        }

        // Same rule as the body: an empty title hides the view, otherwise the decorator sets it.
        if (vTitleText != null) {
            vTitleText.setText(mNativeAdWrapper.getTitle());
            String title = mNativeAdWrapper.getTitle();
            if (TextUtils.isEmpty(title)) {
                vTitleText.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(vTitleText, title, true);
            }
        }

        // In the two-button variant, yes gets the default button color and no gets white, and the
        // close symbol and CTA are hidden, so the no button becomes the cancel view. Otherwise the
        // CTA shows the ad's call-to-action text, and the yes/no pair and install question are
        // hidden. These views are used without null checks, so the inflated layout must contain
        // them.
        if (mTwoButtonVariant) {
            CardNativeAdDecorator.decorateButton(vYesButton, new StyleColor(getResources().getColor(R.color.feed_card_button_default)), getContext());
            CardNativeAdDecorator.decorateButton(vNoButton, new StyleColor(getResources().getColor(R.color.feed_white_100)), getContext());
            vCloseSymbol.setVisibility(GONE);
            vActionButton.setVisibility(GONE);
        } else {
            CardNativeAdDecorator.decorateCTAButton(vActionButton, mNativeAdWrapper.getCallToAction(), new StyleColor(getResources().getColor(R.color.feed_card_button_default)), getContext());
            vNoButton.setVisibility(GONE);
            vYesButton.setVisibility(GONE);
            vInstallQuestion.setVisibility(GONE);
        }
    }

    private void configureNetworkSpecific() {
        // Dispatch is on the wrapper class and the first match wins. A wrapper of any other type
        // gets no click tracking and no badge.
        if (mNativeAdWrapper instanceof FacebookAd) {
            configureFacebook();
        } else if (mNativeAdWrapper instanceof AdMobAppInstallAd || mNativeAdWrapper instanceof AdMobContentAd) {
            configureAdMob();
        } else if (mNativeAdWrapper instanceof FlurryAd) {
            configureFlurry();
        } else if (mNativeAdWrapper instanceof XPromoAdWrapper) {
            configureXPromo();
        } else if (mNativeAdWrapper instanceof MoPubAd) {
            configureMopub();
        } else if (mNativeAdWrapper instanceof HeyzapAd){
            configureHeyzap();
        }
    }

    /**
     * The wrapper's click listener is registered on each candidate view (CTA, yes, poster, icon,
     * title, body), and every registered click goes through trackActionCalled.
     */
    private void configureHeyzap(){

        HeyzapAd ad = (HeyzapAd) mNativeAdWrapper;
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(vActionButton);
        clickableViews.add(vYesButton);
        clickableViews.add(vPoster);
        clickableViews.add(vIcon);
        clickableViews.add(vTitleText);
        clickableViews.add(vBodyText);

        Utils.removeNulls(clickableViews);

        NativeAdWrapper.OnClickListener listener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                trackActionCalled();
            }
        };
        for (View v : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(ad, listener, v);
        }
        // Setting a click listener makes these views clickable, so taps on the card background and
        // header stop there instead of reaching views behind the interstitial.
        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);
    }

    private void configureFacebook() {
        // The wrapper is matched as FacebookAd, but the SDK NativeAd is its inner object. The
        // Facebook SDK then handles clicks on the listed views inside vAdUnit.
        NativeAd ad = (NativeAd) mNativeAdWrapper.getNativeAdObject();
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(vActionButton);
        clickableViews.add(vYesButton);
        clickableViews.add(vPoster);
        clickableViews.add(vIcon);
        clickableViews.add(vTitleText);
        clickableViews.add(vBodyText);

        Utils.removeNulls(clickableViews);
        ad.registerViewForInteraction(vAdUnit, clickableViews);
        // Returning false lets the SDK still receive the touch; tracking fires on each finger
        // lift.
        ad.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_UP){
                    trackActionCalled();
                }
                return false;
            }
        });

        // The AdChoices view goes into the badge frame. Because vAdBadge is a FrameLayout, its
        // params are FrameLayout.LayoutParams, and the gravity set afterwards pins the view left
        // in RTL and right otherwise.
        final AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
        vAdBadge.addView(adChoicesView);
        LayoutParams adChoicesLp = (LayoutParams) adChoicesView.getLayoutParams();
        adChoicesLp.gravity = getContext().getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;
        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);
    }

    private void configureMopub() {
        // Click wiring follows the same wrapper-listener pattern as Heyzap. MoPub also needs a
        // privacy icon in the badge and an explicit impression call.
        MoPubAd ad = (MoPubAd) mNativeAdWrapper;
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(vActionButton);
        clickableViews.add(vYesButton);
        clickableViews.add(vPoster);
        clickableViews.add(vIcon);
        clickableViews.add(vTitleText);
        clickableViews.add(vBodyText);
        Utils.removeNulls(clickableViews);
        NativeAdWrapper.OnClickListener listener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                trackActionCalled();
            }
        };
        for (View v : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(ad, listener, v);
        }
        // The privacy icon sits in a 40dp square with 20dp padding on the inner side and the
        // bottom. That leaves a 20 by 20dp content area in the top outer corner: right in LTR,
        // left in RTL.
        ImageView imageView = new ImageView(getContext());
        vAdBadge.addView(imageView);
        final LayoutParams params = (LayoutParams) imageView.getLayoutParams();
        params.width = UIUtils.getPxFromDpi(getContext(), 40);
        params.height = UIUtils.getPxFromDpi(getContext(), 40);
        final boolean isRtl = getContext().getResources().getBoolean(R.bool.feed_is_rtl);
        imageView.setPadding(isRtl ? 0 : UIUtils.getPxFromDpi(getContext(), 20), 0, isRtl ? UIUtils.getPxFromDpi(getContext(), 20) : 0, UIUtils.getPxFromDpi(getContext(), 20));
        params.gravity = getContext().getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;
        NativeRendererHelper.addPrivacyInformationIcon(imageView, ad.getAdChoicesUrl(), ad.getAdChoicesClickUrl());
        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);
        // The impression is recorded last, after the click views and the privacy icon are in
        // place.
        ad.doImpression();
    }


    private void configureAdMob() {
        // Besides the wrapper click listeners, AdMob needs its NativeAdView, which is shown, given
        // the widgets to track, and bound to the SDK ad object. The CTA widget is the yes button
        // in the two-button variant and the action button otherwise, which is why the variant must
        // be set beforehand.
        AdMobAd ad = (AdMobAd) mNativeAdWrapper;
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(vActionButton);
        clickableViews.add(vYesButton);
        clickableViews.add(vPoster);
        clickableViews.add(vIcon);
        clickableViews.add(vTitleText);
        clickableViews.add(vBodyText);

        Utils.removeNulls(clickableViews);

        NativeAdWrapper.OnClickListener listener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                trackActionCalled();
            }
        };
        for (View v : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(ad, listener, v);
        }

        // Kept in a field so that destroy can release it.
        mAdMobNativeAdView = (NativeAdView) findViewById(R.id.feed_native_ad_view);
        mAdMobNativeAdView.setVisibility(VISIBLE);
        ad.registerNativeAdViewWidgets(mAdMobNativeAdView,
                mTwoButtonVariant ? vYesButton : vActionButton, vTitleText, vBodyText, vPoster, vIcon, null);

        // The view is bound only when the wrapper holds an SDK object, and the cast assumes it is
        // a Google native ad.
        if (ad.getNativeAdObject() != null) {
            mAdMobNativeAdView.setNativeAd((com.google.android.gms.ads.formats.NativeAd) ad.getNativeAdObject());
        }
    }

    /**
     * Flurry tracks the ad itself on vAdUnit. Of all the listener callbacks, only onClicked does
     * anything, and it routes to trackActionCalled.
     */
    private void configureFlurry() {
        final FlurryAd ad = (FlurryAd) mNativeAdWrapper;
        final FlurryAdNative nativeAd = (FlurryAdNative) ad.getNativeAdObject();

        nativeAd.setTrackingView(vAdUnit);
        nativeAd.setListener(new FlurryAdNativeListener() {
            @Override
            public void onFetched(FlurryAdNative adNative) {

            }

            @Override
            public void onShowFullscreen(FlurryAdNative adNative) {

            }

            @Override
            public void onCloseFullscreen(FlurryAdNative adNative) {

            }

            @Override
            public void onAppExit(FlurryAdNative adNative) {

            }

            @Override
            public void onClicked(FlurryAdNative adNative) {
                trackActionCalled();
            }

            @Override
            public void onImpressionLogged(FlurryAdNative adNative) {

            }

            @Override
            public void onExpanded(FlurryAdNative adNative) {

            }

            @Override
            public void onCollapsed(FlurryAdNative adNative) {

            }

            @Override
            public void onError(FlurryAdNative adNative, FlurryAdErrorType flurryAdErrorType, int i) {

            }
        });

        // When the ad supplies a branding logo, it is loaded into a new badge image with no fixed
        // size, small padding and a transparent background, placed left in RTL and right
        // otherwise. The ad symbol is then shown and the extra symbol hidden.
        final FlurryAdNativeAsset brandingLogo = nativeAd.getAsset("secHqBrandingLogo");
        if (brandingLogo != null && !TextUtils.isEmpty(brandingLogo.getValue())) {
            ImageView badgeImageView = new ImageView(getContext());
            mViewDecorator.fillDrawableResource(getContext(), brandingLogo.getValue(), badgeImageView, null, 0, 0, false, false, null);
            int padding = (int) getResources().getDimension(R.dimen.feed_margin_vertical_xsmall);
            badgeImageView.setPadding(padding, padding, padding, padding);
            badgeImageView.setBackgroundColor(getResources().getColor(R.color.feed_transparent));
            vAdBadge.addView(badgeImageView);
            vAdSymbol.setVisibility(VISIBLE);
            vAdSymbolExtra.setVisibility(GONE);
            LayoutParams params = (LayoutParams) badgeImageView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;
        }

        // A non-empty source asset fills the advertiser line through the feed_by_advertiser format
        // string. Without it, that line keeps the visibility set by the layout.
        final FlurryAdNativeAsset source = nativeAd.getAsset("source");
        if (source != null && !TextUtils.isEmpty(source.getValue())) {
            final String byText = getContext().getString(R.string.feed_by_advertiser, source.getValue());
            vAdvertiserText.setText(byText);
            vAdvertiserText.setVisibility(VISIBLE);
        }

        vInterstitial.setOnClickListener(mEmptyListener);
        vCardHeader.setOnClickListener(mEmptyListener);

    }

    private void configureXPromo() {
        // Cross-promo has no ad SDK, so plain click listeners record actions on the whole card and
        // one CTA. The action button is used unless the two-button variant hides it.
        final OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                trackActionCalled();
            }
        };

        vInterstitial.setOnClickListener(listener);
        // In the two-button variant, or when the action button is missing, the yes button takes
        // the listener. If neither exists, only the card body tracks clicks.
        if (vActionButton != null && !mTwoButtonVariant) {
            vActionButton.setOnClickListener(listener);
        } else if (vYesButton != null) {
            vYesButton.setOnClickListener(listener);
        }

        // Header, badges and ad symbol are hidden, and the close symbol inside the poster is
        // shown. That is the view getCancelView returns for cross-promo outside the two-button
        // variant.
        vCardHeader.setVisibility(View.GONE);
        vAdBadgesGroup.setVisibility(View.GONE);

        vAdSymbol.setVisibility(View.GONE);
        vCloseSymbolInPoster.setVisibility(VISIBLE);
    }

    /**
     * Both the wrapper and analytics must be set, or the click is dropped silently. The listener
     * is notified first, then the bus receives a CardActionFiredEvent that carries only the
     * analytics.
     */
    private void trackActionCalled() {
        if (mNativeAdWrapper != null && mAnalytics != null) {
            if (mInterstitialClickListener != null) {
                mInterstitialClickListener.interstitialClicked();
            }
            mBus.post(new CardActionFiredEvent(CardEventData.newBuilder().analytics(mAnalytics).build()));
        }
    }

    /**
     * No-op listener set on the card body and header in the Heyzap, Facebook, MoPub and Flurry
     * paths.
     */
    private OnClickListener mEmptyListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // intentionally empty, only consumes the click
        }
    };

    /**
     * Only the AdMob view and a Flurry ad are released here; other networks get no teardown in
     * this method. A NullPointerException from the AdMob destroy is logged as a warning instead of
     * being thrown.
     */
    public void destroy() {
        if (mAdMobNativeAdView != null) {
            try {
                mAdMobNativeAdView.destroy();
            } catch (NullPointerException e) {
                LH.w(e, "AdMob.destroy() has failed!");
            }
        }
        if (mNativeAdWrapper != null) {
            final Object nativeAdObject = mNativeAdWrapper.getNativeAdObject();
            if (nativeAdObject instanceof FlurryAdNative) {
                final FlurryAdNative nativeAd = (FlurryAdNative) nativeAdObject;
                // The tracking view is detached before the Flurry ad is destroyed.
                nativeAd.removeTrackingView();
                nativeAd.destroy();
            }
        }
    }

    boolean isTwoButtonVariant() {
        return mTwoButtonVariant;
    }

    void setTwoButtonVariant(boolean twoButtonVariant) {
        mTwoButtonVariant = twoButtonVariant;
    }

    /**
     * @return the default close view, depends on the card configuration and variant, so it is not always R.id.feed_avast_interstitial_close_symbol
     */
    public View getCancelView() {
        // The two-button variant returns the no button on any network. Otherwise a cross-promo ad
        // returns the close symbol in the poster, and any other ad returns the header close
        // symbol.
        return isTwoButtonVariant() ? vNoButton : (mIsXPromo ? vCloseSymbolInPoster : vCloseSymbol);
    }
}
