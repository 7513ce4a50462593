/*
 * Base interstitial ad card view that binds layout views, fills them from a NativeAdWrapper and
 * reports clicks. setup stores the analytics, ad, click listener and button variant, then runs
 * bindViews, the subclass's configure and updateViews in that order. Because of that order,
 * configure can rely on the bound view fields, and updateViews sees any changes configure made.
 * Images and text styling go through the injected ViewDecorator. A click goes to
 * trackActionCalled, which notifies the listener and posts a CardActionFiredEvent on the injected
 * EventBus. getCancelView tells the hosting activity which view dismisses the card.
 */
package com.avast.android.feed.interstitial.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.tracking.Analytics;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.squareup.picasso.Callback;

import org.greenrobot.eventbus.EventBus;

public abstract class AbstractInterstitialAdView extends FrameLayout {

    /**
     * Set through the feed component in injectSelf, and stays null when no component is available.
     */
    protected ViewDecorator mViewDecorator;
    protected EventBus mBus;
    /**
     * When true, yes and no buttons are shown instead of the single call-to-action button; it also
     * decides which view getCancelView returns.
     */
    protected boolean mTwoButtonVariant;
    protected NativeAdWrapper mNativeAdWrapper;

    /**
     * View fields are filled by bindViews and are null when the inflated layout has no view with
     * the matching id.
     */
    protected ViewGroup vInterstitial;
    protected ViewGroup vCardHeader;
    protected ViewGroup vAdBadgesGroup;
    protected ViewGroup vAdUnit;

    protected ImageView vIcon;
    protected View vIconFrame;
    protected AspectRatioFrameLayout vMediaContainer;
    protected AdMobImageView vPoster;

    protected TextView vBodyText;
    protected TextView vTitleText;
    protected TextView vHeaderText;
    protected TextView vInstallQuestion;
    protected StyledButton vActionButton;
    protected StyledButton vYesButton;
    protected StyledButton vNoButton;
    protected View vCloseSymbol;

    protected View vAdSymbol;
    protected FrameLayout vAdBadge;

    private Analytics mAnalytics;
    private InterstitialClickListener mInterstitialClickListener;

    /**
     * Every constructor ends up in one of the two super-calling constructors, and both call
     * injectSelf, so the injected fields are set before setup runs.
     */
    public AbstractInterstitialAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injectSelf();
    }

    @TargetApi(VERSION_CODES.LOLLIPOP)
    public AbstractInterstitialAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        injectSelf();
    }

    public AbstractInterstitialAdView(Context context) {
        this(context, null);
    }

    public AbstractInterstitialAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * When no feed component is registered, injection is skipped and mViewDecorator and mBus stay
     * null.
     */
    private void injectSelf() {
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    /**
     * Call once after inflation; analytics and ad are required because updateViews and image
     * loading read them without null checks.
     */
    public void setup(@NonNull Analytics analytics,
                      @NonNull NativeAdWrapper nativeAdWrapper,
                      InterstitialClickListener interstitialClickListener,
                      boolean twoButtonVariant) {

        mAnalytics = analytics;
        mNativeAdWrapper = nativeAdWrapper;
        mInterstitialClickListener = interstitialClickListener;
        mTwoButtonVariant = twoButtonVariant;

        bindViews();
        configure();
        updateViews();
    }

    public void destroy() {
    }

    /**
     * Looks up every shared view by id; a layout that lacks a view leaves its field null, which
     * updateViews checks for the icon and text views.
     */
    protected void bindViews() {
        vInterstitial = findViewById(R.id.feed_avast_interstitial);
        vCardHeader = findViewById(R.id.feed_interstitial_header);
        vAdBadgesGroup = findViewById(R.id.feed_ad_badges);
        vAdUnit = findViewById(R.id.feed_ad_unit);

        vIcon = findViewById(R.id.feed_img_icon);
        vIconFrame = findViewById(R.id.feed_img_icon_frame);

        vPoster = findViewById(R.id.feed_img_media);
        vBodyText = findViewById(R.id.feed_txt_content);
        vTitleText = findViewById(R.id.feed_txt_title);

        vActionButton = findViewById(R.id.feed_btn_cta);
        vNoButton = findViewById(R.id.feed_btn_no);
        vYesButton = findViewById(R.id.feed_btn_yes);
        vCloseSymbol = findViewById(R.id.feed_avast_interstitial_close_symbol);

        vInstallQuestion = findViewById(R.id.feed_install_question);

        vAdBadge = findViewById(R.id.feed_ad_badge);
        vAdSymbol = findViewById(R.id.feed_ad_symbol);
        vMediaContainer = findViewById(R.id.feed_poster_container);
        vHeaderText = findViewById(R.id.feed_avast_interstitial_txt_title);
    }

    /**
     * Subclasses wire click handling and media here; it runs after bindViews and before
     * updateViews.
     */
    protected abstract void configure();

    /**
     * An icon is loaded only when both the icon and its frame exist, and with no icon URL the
     * whole frame is hidden. Body, title and header texts are hidden when null or empty, otherwise
     * styled through the decorator.
     */
    protected void updateViews() {
        if (vIcon != null && vIconFrame != null) {
            if (mNativeAdWrapper.getIconUrl() != null) {
                loadResourceIntoView(vIcon, mNativeAdWrapper.getIconUrl(), null);
            } else {
                vIconFrame.setVisibility(GONE);
            }
        }

        if (vBodyText != null) {
            String adBodyContent = mNativeAdWrapper.getBody();
            if (TextUtils.isEmpty(adBodyContent)) {
                vBodyText.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(vBodyText, adBodyContent, true);
            }
        }

        if (vTitleText != null) {
            vTitleText.setText(mNativeAdWrapper.getTitle());
            String adTitle = mNativeAdWrapper.getTitle();
            if (TextUtils.isEmpty(adTitle)) {
                vTitleText.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(vTitleText, adTitle, true);
            }
        }

        if (vHeaderText != null) {
            String adHeaderContent = mNativeAdWrapper.getHeader();
            if (TextUtils.isEmpty(adHeaderContent)) {
                vHeaderText.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(vHeaderText, adHeaderContent, true);
            }
        }

        // The buttons in both branches are used without null checks, so every layout must contain
        // the action, yes and no buttons, and the install question for the single-button variant.
        if (mTwoButtonVariant) {
            CardNativeAdDecorator.decorateButton(
                    vYesButton,
                    new StyleColor(getResources().getColor(R.color.feed_card_button_default)),
                    getContext());

            CardNativeAdDecorator.decorateButton(
                    vNoButton,
                    new StyleColor(getResources().getColor(R.color.ui_white)),
                    getContext());

            vActionButton.setVisibility(GONE);
        } else {
            // The single button shows the ad's call-to-action text in the default button color,
            // while the yes/no pair and the install question are hidden.
            CardNativeAdDecorator.decorateCTAButton(
                    vActionButton,
                    mNativeAdWrapper.getCallToAction(),
                    new StyleColor(getResources().getColor(R.color.feed_card_button_default)),
                    getContext());

            vNoButton.setVisibility(GONE);
            vYesButton.setVisibility(GONE);

            vInstallQuestion.setVisibility(GONE);
        }
    }

    /**
     * Does nothing until setup has provided both the ad and analytics. The listener runs before
     * the event is posted; in the activity it records a click result and finishes.
     */
    protected void trackActionCalled() {
        if (mNativeAdWrapper == null || mAnalytics == null) {
            return;
        }

        if (mInterstitialClickListener != null) {
            mInterstitialClickListener.interstitialClicked();
        }

        mBus.post(new CardActionFiredEvent(CardEventData.newBuilder()
                .analytics(mAnalytics).build()));
    }

    /**
     * Loads the ad's large image into the poster; a successful load gives the media container the
     * poster background color, and a failure only logs the URL.
     */
    protected void loadStaticMedia() {
        final String posterUrl = mNativeAdWrapper.getLargeImageUrl();

        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
                vMediaContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.feed_poster_bg));
            }

            @Override
            public void onError() {
                LH.feed.i("Interstitial: can't load resource \"" + posterUrl + "\"");
            }
        };

        loadResourceIntoView(vPoster, mNativeAdWrapper.getLargeImageUrl(), callback);
    }

    /**
     * Returns the no button for the two-button variant, otherwise the close symbol; the activity
     * attaches its dismiss handler to this view.
     */
    public View getCancelView() {
        return mTwoButtonVariant ? vNoButton : vCloseSymbol;
    }

    /**
     * Uses the view's layout params width and height as the requested size, so the view must
     * already have layout params. mAnalytics must be set because its card details supply the
     * analytics id passed along.
     */
    private void loadResourceIntoView(ImageView imageView, String resourceUrl, Callback callback) {
        mViewDecorator.fillDrawableResource(getContext(), resourceUrl, imageView, callback, null,
                imageView.getLayoutParams().width, imageView.getLayoutParams().height,
                true, true, mAnalytics.getCardDetails().getAnalyticsId());
    }

    /**
     * Listener whose onClick does nothing.
     */
    protected View.OnClickListener mEmptyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // empty listener
        }
    };
}
