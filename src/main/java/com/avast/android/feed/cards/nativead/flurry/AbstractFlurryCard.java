/*
 * Builds feed cards from a Flurry native ad. The constructor copies the ad's texts and image URLs
 * into fields, along with the parent card's id, analytics id and tag, and injectContent later
 * binds them into a possibly recycled ViewHolder. Binding first styles the call-to-action button
 * with the parent's StyleColor. It then registers the tracking view and the click listener on
 * either the button or the whole item, depending on the parent's clickability. Last, it fills the
 * texts, the ad-choices logo, the icon and the poster. Subclasses pick the layout in
 * onDetermineLayout and say whether media is shown, and they may override adjustAdSymbolPosition,
 * getStyleExtras or the holder class.
 */
package com.avast.android.feed.cards.nativead.flurry;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.FlurryAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.flurry.android.ads.FlurryAdNative;
import com.mopub.nativeads.FlurryBaseNativeAd;
import com.squareup.picasso.Callback;

/**
 * Base class for all Flurry ad cards.
 */
public abstract class AbstractFlurryCard extends AbstractJsonCard {

    /**
     * Tag that marks the ad-choices ImageView inside the badge, so a later bind can find it and
     * remove it.
     */
    private static final String AD_CHOICES_LOGO_TAG = "adChoicesLogo";

    /**
     * Kept for binding: its native object receives the tracking view, and it carries the click
     * listener.
     */
    protected FlurryAd mFlurryAd;

    protected String mAdvertiserName;
    protected String mActionLabel;
    protected String mNetwork;

    protected String mAdChoicesLogoRes;
    protected String mAdChoicesClickUrl;

    /**
     * Taken from the parent's getHeyzapTag; here it is only printed by toString.
     */
    protected String mTag;
    /**
     * Supplies the style colour, clickability, cache key, action tracking and ad-free button used
     * during binding.
     */
    private CardNativeAd mParent;

    /**
     * Fields are filled right away from the parent and the ad, so getters and toString work before
     * any bind.
     */
    public AbstractFlurryCard(@NonNull CardNativeAd parent, @NonNull FlurryAd flurryAd) {
        setFields(parent, flurryAd);
    }

    @Override
    public void injectContent(@NonNull final FeedItemViewHolder itemViewHolder, boolean placeholder, @Nullable Activity activity) {
        // The cast needs the holder type returned by getViewHolderClass, which is this ViewHolder
        // or a subclass of it.
        final ViewHolder holder = (ViewHolder) itemViewHolder;

        // Subclass style extras, such as a corner radius, are put on the parent's StyleColor
        // before it styles the button.
        StyleColor styleColor = mParent.getStyleColor();
        styleColor.setExtras(getStyleExtras());

        // set action button up/down after style color is loaded (so it contains bg color)
        CardNativeAdDecorator.decorateCTAButton(holder.vActionButton, mActionLabel, styleColor, mContext);

        // Only these two Flurry native object types get a tracking view; any other type skips this
        // step. With clickability 1 the action button is tracked, otherwise the whole item view
        // is.
        if (mFlurryAd.getNativeAdObject() instanceof FlurryBaseNativeAd) {
            ((FlurryBaseNativeAd) mFlurryAd.getNativeAdObject()).setTrackingView(mParent.getClickability() == 1 ? holder.vActionButton : holder.itemView);
        } else if (mFlurryAd.getNativeAdObject() instanceof FlurryAdNative) {
            ((FlurryAdNative) mFlurryAd.getNativeAdObject()).setTrackingView(mParent.getClickability() == 1 ? holder.vActionButton : holder.itemView);
        }

        // attach a click listener
        View targetViewForClick = mParent.getClickability() == 1 ? holder.vActionButton : holder.itemView;
        // The listener goes on the same view chosen for tracking, and each click reports an action
        // to the parent with null arguments.
        mFlurryAd.setOnClickListener(new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                mParent.trackActionCalled(null, null);
            }
        }, targetViewForClick);

        holder.vTitle.setText(mTitle);
        CardNativeAdDecorator.decorateBodyText(holder.vText, mText);
        CardNativeAdDecorator.decorateBodyText(holder.vAdvertiserName, mAdvertiserName);

        // By default this hides the main ad symbol and shows the extra one; FlurryAppLock and
        // FlurryShort do the reverse.
        adjustAdSymbolPosition(holder);

        // The logo view from a previous bind is removed before the new one is added, so a
        // recycled holder keeps a single logo in the badge.
        View oldLogo = holder.vAdBadge.findViewWithTag(AD_CHOICES_LOGO_TAG);
        if (oldLogo != null) {
            holder.vAdBadge.removeView(oldLogo);
        }
        // A new ImageView is made on each bind and loaded from the ad-choices URL, with no size
        // hint and no callback.
        ImageView logoImageView = new ImageView(holder.itemView.getContext());
        logoImageView.setTag(AD_CHOICES_LOGO_TAG);
        mViewDecorator.fillDrawableResource(mContext, mAdChoicesLogoRes, logoImageView, null, 0, 0, false, false, null);

        final int px = mContext.getResources().getDimensionPixelSize(R.dimen.feed_grid_half);
        logoImageView.setPadding(px, px, px, px);

        // Layout params exist only once addView has put the logo into the FrameLayout, so they are
        // read afterwards and changed in place. The logo wraps its content and sits on the left in
        // right-to-left layouts, otherwise on the right.
        holder.vAdBadge.addView(logoImageView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) logoImageView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = mContext.getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;

        // fill the icon
        if (holder.vIcon != null) {
            // The icon is loaded at the width and height that the layout gives the icon view,
            // together with the analytics id.
            mViewDecorator.fillDrawableResource(mContext, mIconRes, holder.vIcon, null, holder.vIcon.getLayoutParams().width,
                    holder.vIcon.getLayoutParams().height,
                    true, false, getAnalyticsId());
        }

        // fill the image (media)
        if (holder.vPoster != null && mImageRes != null) {

            // before filling the image, set the aspect ratio of the container
            if (holder.vPosterContainer != null) {
                // A 1200 by 627 ratio means a poster 1200 px wide is 627 px tall, so the width is
                // about 1.91 times the height.
                holder.vPosterContainer.setAspectRatioX(1200);
                holder.vPosterContainer.setAspectRatioY(627);
            }

            // On success the container gets the poster background colour; on error nothing
            // changes.
            Callback c = new Callback() {
                @Override
                public void onSuccess() {
                    holder.vPosterContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.feed_poster_bg));
                }

                @Override
                public void onError() {

                }
            };

            mViewDecorator.fillDrawableResource(mContext, mImageRes, holder.vPoster, c, 0, 0, false, false, getAnalyticsId());
        }

        // Only layouts that contain an ad-free container get the parent's ad-free button set up.
        if (holder.vPremiumButtonContainer != null) {
            mParent.setupAdFreeButton(holder.vPremiumButtonContainer);
        }
    }

    protected void adjustAdSymbolPosition(ViewHolder holder) {
        holder.vAdSymbol.setVisibility(View.GONE);
        holder.vAdSymbolExtra.setVisibility(View.VISIBLE);
    }

    @Override
    public
    @LayoutRes
    int getLayout() {
        // mLayout stays 0 until onDetermineLayout sets it, and each subclass checks for 0 to tell
        // that no layout has been chosen yet.
        return mLayout;
    }

    protected void setLayout(@LayoutRes int layout) {
        mLayout = layout;
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    /**
     * Values are copied once here, but mFlurryAd is kept as well because injectContent still needs
     * it for tracking and clicks.
     */
    private void setFields(CardNativeAd parent, FlurryAd flurryAd) {
        mTag = parent.getHeyzapTag();

        mId = parent.getId();
        mAnalyticsId = parent.getAnalyticsId();
        mIconRes = flurryAd.getIconUrl();
        mImageRes = flurryAd.getLargeImageUrl();
        mTitle = flurryAd.getTitle();
        mText = flurryAd.getBody();
        // The advertiser name is wrapped in the feed_by_advertiser string, so this field holds the
        // formatted text, not the raw name.
        mAdvertiserName = mContext.getString(R.string.feed_by_advertiser, flurryAd.getAdvertiserName());
        mActionLabel = flurryAd.getCallToAction();
        mAdChoicesLogoRes = flurryAd.getAdChoicesUrl();
        mAdChoicesClickUrl = flurryAd.getAdChoicesClickUrl();
        mNetwork = flurryAd.getNetwork();

        mFlurryAd = flurryAd;
        mParent = parent;
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    @NonNull
    @Override
    public String getAdNetworkUsed() {
        // This fixed name is the same for every card here; getNetwork returns the ad's own network
        // string instead.
        return "flurry";
    }

    @NonNull
    public String getNetwork() {
        return mNetwork;
    }

    @Override
    public String toString() {
        return "{" +
                "\n" +
                "  shadow class: " + getClass().getSimpleName() + "\n" +
                "  cache key: " + mParent.getCacheKey() + "\n" +
                "  analyticsId: " + mAnalyticsId + "\n" +
                "  tag: " + mTag + "\n" +
                "  title: " + mTitle + "\n" +
                "  text: " + mText + "\n" +
                "  advertiser: " + mAdvertiserName + "\n" +
                "  icon: " + mIconRes + "\n" +
                "  image: " + mImageRes + "\n" +
                "  action: " + mActionLabel + "\n" +
                "  show media: " + isShowMedia() + "\n" +
                "  logo: " + mAdChoicesLogoRes + "\n" +
                "  logo click: " + mAdChoicesClickUrl + "\n" +
                "  network: " + mNetwork + "\n" +
                "}";
    }

    /**
     * In this code the result is only printed by toString; injectContent fills the poster whenever
     * the view and image URL are present.
     */
    public abstract boolean isShowMedia();

    @Override
    public abstract void onDetermineLayout();

    /**
     * A base class for holders for our Flurry ads.
     */
    public static class ViewHolder extends FeedItemViewHolder {

        /**
         * vIcon, vPoster, vPosterContainer and vPremiumButtonContainer are null-checked in
         * injectContent, so the action button, the badge and both ad-symbol views must exist in
         * every layout used.
         */
        ImageView vIcon;
        StyledButton vActionButton;
        ViewGroup vAdUnit;
        ViewGroup vHeader;
        FrameLayout vAdBadge;
        ImageView vPoster;
        View vAdSymbol;
        View vAdSymbolExtra;

        /**
         * Optional, present only in layouts with an ad-free button.
         */
        View vPremiumButtonContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // vText, vAdvertiserName, vPosterContainer and vTitle are inherited fields;
            // findViewById gives null for ids the layout lacks.
            vText = (TextView) itemView.findViewById(R.id.feed_txt_content);
            vAdvertiserName = (TextView) itemView.findViewById(R.id.feed_txt_advertiser);
            vIcon = (ImageView) itemView.findViewById(R.id.feed_img_icon);
            vPoster = (ImageView) itemView.findViewById(R.id.feed_img_media);
            vPosterContainer = (AspectRatioFrameLayout) itemView.findViewById(R.id.feed_poster_container);
            vTitle = (TextView) itemView.findViewById(R.id.feed_txt_title);
            vActionButton = (StyledButton) itemView.findViewById(R.id.feed_btn_cta);
            vPremiumButtonContainer = itemView.findViewById(R.id.ad_free_btn_container);
            vAdUnit = (ViewGroup) itemView.findViewById(R.id.feed_ad_unit);
            vHeader = (ViewGroup) itemView.findViewById(R.id.feed_part_ad_header);
            vAdBadge = (FrameLayout) itemView.findViewById(R.id.feed_ad_badge);
            vAdSymbol = itemView.findViewById(R.id.feed_ad_symbol);
            vAdSymbolExtra = itemView.findViewById(R.id.feed_ad_symbol_xtra);
        }

        /**
         * Decoration is on for this holder; the FlurryDayApp and FlurryShort holders turn it off.
         */
        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
