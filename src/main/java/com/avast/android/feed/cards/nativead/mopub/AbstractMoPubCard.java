/*
 * Binds a MoPub native ad (a MoPubAd) onto a feed card view, acting as the card that a parent
 * CardNativeAd hands its ad to. The constructor copies ids from the parent and texts, URLs and the
 * network name from the ad. injectContent then fills the icon, texts, CTA button, clickable views,
 * ad-free button and AdChoices badge, and finally shows either a static poster image or a MoPub
 * video, depending on the ad kind. Subclasses choose the layout in onDetermineLayout and say
 * whether media is shown; they may also move the AdChoices badge or supply a holder that reports
 * itself undecorated. The parent supplies clickability, style color, action tracking and the cache
 * key.
 */
package com.avast.android.feed.cards.nativead.mopub;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.MoPubAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.avast.android.utils.android.UIUtils;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeRendererHelper;
import com.mopub.nativeads.VideoNativeAd;
import com.squareup.picasso.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract MoPub card.
 */
public abstract class AbstractMoPubCard extends CardNativeAd {
    /**
     * Key of an int in the style extras Bundle that adjustAdChoices reads to pad the AdChoices
     * badge; Gravity.TOP is the default when the Bundle or key is absent, Gravity.BOTTOM is also
     * handled, and any other value gives no vertical padding.
     */
    public static final String EXTRA_PARAM_ADCHOICES_VERTICAL_GRAVITY = "adchoices.vertical_gravity";

    /**
     * Privacy icon drawable built from MoPub's Drawables on the first construction, then shared by
     * every instance of every subclass.
     */
    private static Drawable NATIVE_PRIVACY_INFORMATION_ICON;

    /**
     * Marks the AdChoices ImageView, so rebinding a recycled view finds and removes the badge from
     * the previous bind instead of stacking a second one.
     */
    private static final String ADCHOICES_VIEW_TAG = "feed_mopub_adchoices_badge";

    protected MoPubAd mMoPubAd;

    protected String mNetwork;
    protected String mTag;
    protected String mAdChoicesLogoRes;
    protected String mAdChoicesClickUrl;
    protected String mActionLabel;
    protected boolean mIsSponsored;
    /**
     * Excluded from default Java serialization; used for clickability, style color, action
     * tracking and the cache key.
     */
    private transient CardNativeAd mParent;

    public AbstractMoPubCard(@NonNull CardNativeAd parent, @NonNull MoPubAd moPubAd) {
        // setFields calls isShowMedia while the superclass constructor is still running, so
        // subclass overrides of isShowMedia run before the subclass's own fields are initialized
        // and must not depend on them.
        setFields(parent, moPubAd);
        if (NATIVE_PRIVACY_INFORMATION_ICON == null) {
            NATIVE_PRIVACY_INFORMATION_ICON = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(mContext);
        }
    }

    /**
     * Fills the content into the view.
     *
     * @param holder     the view holder associated to this card type
     * @param fromCache  was this card loaded from cache
     * @param activityRef activity reference
     */
    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean fromCache, @Nullable Activity activityRef) {
        // The holder must be created from getViewHolderClass, which returns this ViewHolder or a
        // subclass of it; otherwise this cast fails.
        AbstractMoPubCard.ViewHolder viewHolder = ((AbstractMoPubCard.ViewHolder) holder);

        setupIcon(viewHolder.vIcon);
        setupTexts(viewHolder.vTitle, viewHolder.vText);
        setupCTAButton(viewHolder.vActionButton);
        // Whether the media layout joins the clickable views or only receives forwarded clicks
        // depends on the ad being a video; see setupClickableViews.
        setupClickableViews(viewHolder.vActionButton, mMoPubAd.isVideo(), viewHolder.vMediaLayout, viewHolder.vPoster, viewHolder.vIcon, viewHolder.vTitle, viewHolder.vText);
        setupAdFreeButton(viewHolder.vPremiumButtonContainer);

        // If there's icon than create layout change listener to correctly place text/icon
        if (getLayout() == R.layout.feed_view_ad_icon) {
            viewHolder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(viewHolder));
        }

        // fill privacy option icon
        adjustAdChoices(viewHolder.itemView.getContext(), getAdChoicesView(viewHolder), mMoPubAd.getAdChoicesUrl(), mMoPubAd.getAdChoicesClickUrl());
        // Static ads show the poster image from mImageRes, and video ads render through MoPub's
        // VideoNativeAd into the media layout; an ad that is neither gets no media at all.
        if (mMoPubAd.isStaticNative()) {
            setupStaticMediaLayout(viewHolder);
            showStaticImage(viewHolder.vPoster, viewHolder.vPosterContainer, mImageRes);
        } else if (mMoPubAd.isVideo()) {
            setupMoPubVideoLayout(viewHolder);
            showMoPubVideo((VideoNativeAd) mMoPubAd.getNativeAdObject(), viewHolder.vMediaLayout);
        }
    }

    /**
     * Does nothing when the layout has no MoPub media view; otherwise prepare receives the media
     * layout's root view before render fills the layout.
     */
    private void showMoPubVideo(VideoNativeAd videoAd, MediaLayout vMediaLayout) {
        if (vMediaLayout != null) {
            videoAd.prepare(vMediaLayout.getRootView());
            videoAd.render(vMediaLayout);
        }
    }

    /**
     * Skips loading when the layout has no poster view or mImageRes is null, as it is when
     * isShowMedia is false and setFields leaves it unset. The callback is made only when a poster
     * container exists; it sets the poster background color once the image loads and only logs a
     * failed load.
     */
    private void showStaticImage(ImageView vPoster, final AspectRatioFrameLayout vPosterContainer, String image) {
        if (vPoster != null && image != null) {
            Callback callback = null;
            if (vPosterContainer != null) {
                callback = new Callback() {
                    @Override
                    public void onSuccess() {
                        vPosterContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.feed_poster_bg));
                    }

                    @Override
                    public void onError() {
                        LH.feed.i("Poster image load failed!");
                    }
                };
            }
            mViewDecorator.fillDrawableResource(mContext, image, vPoster, callback, 0, 0, false, false, getAnalyticsId());
        }
    }

    /**
     * With media hidden, the whole poster container is gone. Otherwise the container gets a
     * 1200:627 aspect ratio and the poster is made visible, both only if the poster view exists.
     */
    private void setupStaticMediaLayout(ViewHolder viewHolder) {
        if (!isShowMedia()) {
            viewHolder.setPosterContainerVisible(false);
        } else {
            if (viewHolder.vPoster != null) {

                AspectRatioFrameLayout frameLayout = viewHolder.vPosterContainer;
                if (frameLayout != null) {
                    frameLayout.setAspectRatioX(1200);
                    frameLayout.setAspectRatioY(627);
                }

                viewHolder.vPoster.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * For video, the static poster and the watermark are hidden and the media layout is shown in a
     * 16:9 container; with media off, the container is hidden as in the static case.
     */
    private void setupMoPubVideoLayout(ViewHolder viewHolder) {
        if (!isShowMedia()) {
            viewHolder.setPosterContainerVisible(false);
        } else {
            if (viewHolder.vPoster != null) {
                viewHolder.vPoster.setVisibility(View.GONE);
            }

            if (viewHolder.vMediaLayout != null) {

                AspectRatioFrameLayout frameLayout = viewHolder.vPosterContainer;
                if (frameLayout != null) {
                    frameLayout.setAspectRatioX(16);
                    frameLayout.setAspectRatioY(9);
                }

                viewHolder.vMediaLayout.setVisibility(View.VISIBLE);
            }

            if (viewHolder.vWatermark != null) {
                viewHolder.vWatermark.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the views that open the ad: the CTA button when present, the other card views unless
     * the parent's clickability is 1, and the media layout for non-video ads. Every click calls
     * the parent's trackActionCalled. Example: a video ad with a media layout and clickability 1
     * leaves just the CTA button, whose click is tracked and then forwarded to the media layout.
     */
    private void setupClickableViews(Button actionButton, boolean isVideo, @Nullable final View vMediaLayout, View... views) {
        List<View> listItems = new ArrayList<>();

        if (actionButton != null) {
            listItems.add(actionButton);
        }

        // clickability 1 leaves only the CTA button clickable
        if (views != null && mParent.getClickability() != 1) {
            // add views of card to clickable views
            for (View view : views) {
                if (view != null) {
                    listItems.add(view);
                }
            }
        }

        final NativeAdWrapper.OnClickListener onClickListener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                mParent.trackActionCalled(null, null);
            }
        };

        // In the video case the media layout is left out of the list, so its own click handling is
        // untouched and the other views forward their clicks to it.
        final boolean isMoPubVideoLayout = vMediaLayout != null && isVideo;
        if (vMediaLayout != null && !isVideo) {
            listItems.add(vMediaLayout);
        }

        for (View view : listItems) {
            if (!isMoPubVideoLayout) {
                // Non-video ads: each view is registered through CardNativeAdDecorator together
                // with mMoPubAd and the tracking listener.
                CardNativeAdDecorator.registerViewsOnClickListeners(mMoPubAd, onClickListener, view);
            } else {
                final View finalVideoLayout = vMediaLayout;
                // Video ads: a plain click listener first tracks the action and then replays the
                // click on the media layout via callOnClick, so tapping any listed view acts like
                // tapping the video.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View item) {
                        onClickListener.onViewClicked(item);
                        item = finalVideoLayout;
                        item.callOnClick();
                    }
                });
            }
        }
    }

    private void setupCTAButton(StyledButton vActionButton) {
        CardNativeAdDecorator.decorateCTAButton(vActionButton, mActionLabel, mParent.getStyleColor(), mContext);
    }

    private void setupTexts(TextView vTitle, TextView vText) {
        if (vTitle != null) {
            vTitle.setText(mTitle);
        }
        CardNativeAdDecorator.decorateBodyText(vText, mText);
    }

    private void setupIcon(ImageView vIcon) {
        if (vIcon != null) {
            // The icon is requested at the width and height of the icon view's layout params.
            mViewDecorator.fillDrawableResource(mContext, mIconRes, vIcon, null, vIcon.getLayoutParams().width, vIcon.getLayoutParams().height, true, false, getAnalyticsId());
        }
    }

    /**
     * Replaces any earlier badge with a fresh ImageView and lets MoPub's NativeRendererHelper fill
     * it with the AdChoices icon and link. The layout-params cast needs the container to hand out
     * FrameLayout.LayoutParams. The badge is 40dp square, with 20dp padding on the inner
     * horizontal side and on one vertical side, so with TOP or BOTTOM the icon gets 20dp by 20dp.
     * Example: left-to-right with Gravity.TOP gives left and bottom padding of 20dp each.
     */
    private void adjustAdChoices(Context context, ViewGroup privacySuperView, String advertisementChoicesIconUrl, String advertisementChoicesDestinationUrl) {
        View oldBadge = privacySuperView.findViewWithTag(ADCHOICES_VIEW_TAG);
        if (oldBadge != null) {
            privacySuperView.removeView(oldBadge);
        }
        ImageView imageView = new ImageView(context);
        imageView.setTag(ADCHOICES_VIEW_TAG);
        privacySuperView.addView(imageView);
        int verticalGravity = Gravity.TOP;
        Bundle extras = getStyleExtras();
        if (extras != null) {
            verticalGravity = extras.getInt(EXTRA_PARAM_ADCHOICES_VERTICAL_GRAVITY, Gravity.TOP);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        params.width = UIUtils.getPxFromDpi(mContext, 40);
        params.height = UIUtils.getPxFromDpi(mContext, 40);
        boolean isRtl = mContext.getResources().getBoolean(R.bool.feed_is_rtl);
        int sidePadding = UIUtils.getPxFromDpi(mContext, 20);
        int leftPadding, topPadding, rightPadding, bottomPadding;
        leftPadding = isRtl ? 0 : sidePadding;
        rightPadding = isRtl ? sidePadding : 0;
        topPadding = verticalGravity == Gravity.BOTTOM ? sidePadding : 0;
        bottomPadding = verticalGravity == Gravity.TOP ? sidePadding : 0;
        imageView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        // Only the horizontal gravity is set: left in RTL and right otherwise. The vertical value
        // from the style extras changes the padding, not the gravity.
        params.gravity = mContext.getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;

        NativeRendererHelper.addPrivacyInformationIcon(imageView, advertisementChoicesIconUrl, advertisementChoicesDestinationUrl);
    }

    @Override
    public abstract void onDetermineLayout();

    /**
     * Returns whatever onDetermineLayout set; it stays 0 until then, which is why subclasses pick
     * a layout only when it is 0, keeping any layout already set.
     */
    @Override
    public int getLayout() {
        return mLayout;
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return AbstractMoPubCard.ViewHolder.class;
    }

    /**
     * Copies the values once, at construction. injectContent still reads the ad kind, the
     * AdChoices URLs and the native ad object from mMoPubAd on each bind. mImageRes is filled only
     * when media is shown, and mIsSponsored is always true.
     */
    private void setFields(CardNativeAd parent, MoPubAd moPubAd) {
        mTag = parent.getHeyzapTag();
        mId = parent.getId();
        mAnalyticsId = parent.getAnalyticsId();

        mIconRes = moPubAd.getIconUrl();

        if (isShowMedia()) {
            mImageRes = moPubAd.getLargeImageUrl();
        }

        mTitle = moPubAd.getTitle();
        mText = moPubAd.getBody();
        mActionLabel = moPubAd.getCallToAction();
        mAdChoicesLogoRes = moPubAd.getAdChoicesUrl();
        mAdChoicesClickUrl = moPubAd.getAdChoicesClickUrl();
        mIsSponsored = true;
        mNetwork = moPubAd.getNetwork();

        mMoPubAd = moPubAd;
        mParent = parent;
    }

    @NonNull
    public String getNetwork() {
        return mNetwork;
    }

    /**
     * Multi-line debugging dump of the copied fields, together with the parent's cache key.
     */
    @Override
    public String toString() {
        return "" +
                "{\n" +
                "  shadow class: " + getClass().getSimpleName() + "\n" +
                "  cache key: " + mParent.getCacheKey() + "\n" +
                "  analyticsId: " + mAnalyticsId + "\n" +
                "  tag: " + mTag + "\n" +
                "  title: " + mTitle + "\n" +
                "  text: " + mText + "\n" +
                "  icon: " + mIconRes + "\n" +
                "  image: " + mImageRes + "\n" +
                "  action: " + mActionLabel + "\n" +
                "  show media: " + isShowMedia() + "\n" +
                "  logo: " + mAdChoicesLogoRes + "\n" +
                "  logo click: " + mAdChoicesClickUrl + "\n" +
                "  network: " + mNetwork + "\n" +
                "  sponsored: " + mIsSponsored + "\n" +
                "}";
    }

    /**
     * Container for the AdChoices badge; the poster subclasses override it to return the ad unit
     * view instead of the badge frame.
     */
    public ViewGroup getAdChoicesView(ViewHolder viewHolder) {
        return viewHolder.vAdBadge;
    }

    @NonNull
    @Override
    public String getAdNetworkUsed() {
        return "mopub";
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    @Override
    public abstract boolean isShowMedia();

    /**
     * Looks up every view once by id; views absent from the chosen layout stay null, which is why
     * the binding methods check them. vText, vTitle and vPosterContainer are inherited fields.
     */
    public static class ViewHolder extends FeedItemViewHolder {
        ImageView vIcon;
        ImageView vPoster;
        StyledButton vActionButton;
        View vPremiumButtonContainer;
        ViewGroup vAdUnit;
        ViewGroup vHeader;
        FrameLayout vAdBadge;
        MediaLayout vMediaLayout;

        @Nullable
        ViewGroup vWatermark;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.vText = (TextView) itemView.findViewById(R.id.feed_txt_content);
            this.vIcon = (ImageView) itemView.findViewById(R.id.feed_img_icon);
            this.vPoster = (ImageView) itemView.findViewById(R.id.feed_img_media);
            this.vPosterContainer = (AspectRatioFrameLayout) itemView.findViewById(R.id.feed_poster_container);
            this.vTitle = (TextView) itemView.findViewById(R.id.feed_txt_title);
            this.vActionButton = (StyledButton) itemView.findViewById(R.id.feed_btn_cta);
            this.vPremiumButtonContainer = itemView.findViewById(R.id.ad_free_btn_container);
            this.vAdUnit = (ViewGroup) itemView.findViewById(R.id.feed_ad_unit);
            this.vHeader = (ViewGroup) itemView.findViewById(R.id.feed_part_ad_header);
            this.vAdBadge = (FrameLayout) itemView.findViewById(R.id.feed_ad_badge);
            this.vMediaLayout = (MediaLayout) itemView.findViewById(R.id.feed_mopub_media);
            this.vWatermark = (ViewGroup) itemView.findViewById(R.id.feed_layout_watermark);
        }

        /**
         * Does nothing when the layout has no poster container.
         */
        public void setPosterContainerVisible(boolean isVisible) {
            if (vPosterContainer != null) {
                vPosterContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Reports the card as decorated; the MoPubDayApp and MoPubShort holders return false
         * instead.
         */
        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
