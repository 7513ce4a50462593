/*
 * Base for the cards that show one Heyzap native ad in the feed. The constructor copies ids from
 * the parent CardNativeAd, and text, image URLs, AdChoices data and network from the HeyzapAd,
 * into fields. Each subclass picks its layout in onDetermineLayout and says through isShowMedia
 * whether the large image is used. injectContent then binds those fields into the ViewHolder: it
 * styles the CTA button, swaps in a fresh AdChoices logo, registers the click views with the ad so
 * clicks are reported to the parent, and loads the text and images. The parent also supplies
 * clickability, style colour and the ad-free button setup.
 */
package com.avast.android.feed.cards.nativead.heyzap;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import com.avast.android.feed.cards.nativead.IconAdTitleOnLayoutChangeListener;
import com.avast.android.feed.nativead.HeyzapAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.utils.Utils;
import com.avast.android.ui.view.StyledButton;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractHeyzapCard extends AbstractJsonCard {

    /**
     * Marks the logo view that this class adds to the ad badge, so a later bind can find that view
     * and remove it.
     */
    private static final String AD_CHOICES_LOGO_TAG = "adChoicesLogo";

    /**
     * Parent card: the source of ids at construction, and afterwards of clickability, style
     * colour, click tracking, the ad-free button and the cache key.
     */
    private CardNativeAd mParent;

    protected String mTag;

    protected String mNetwork;

    protected boolean mShowMedia;

    protected String mAdChoicesLogoRes;

    protected String mAdChoicesClickUrl;

    protected String mActionLabel;

    protected boolean mIsSponsored;

    /**
     * Its assets are copied in setFields; it is also the ad the click views are registered with,
     * and the source for getAdNetworkUsed.
     */
    protected HeyzapAd mHeyzapAd;

    /**
     * setFields runs here, before any subclass constructor body, and calls the subclass
     * isShowMedia() at that point, so overrides must not depend on subclass fields.
     */
    public AbstractHeyzapCard(@NonNull CardNativeAd parent, @NonNull HeyzapAd heyzapAd) {
        setFields(parent, heyzapAd);
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean expanded, Activity activity) {
        // The cast needs the holder class from getViewHolderClass(); the subclass holders in this
        // package extend this one, so it holds for them too.
        ViewHolder h = (ViewHolder) holder;

        // Set click listeners
        List<View> clickViews = new ArrayList<>();
        // Clickability 1 limits clicks to the CTA button; any other value makes the poster, icon,
        // title, text and button all clickable.
        if (mParent.getClickability() == 1) {
            clickViews.add(h.vActionButton);
        } else {
            clickViews.add(h.vPoster);
            clickViews.add(h.vIcon);
            clickViews.add(h.vTitle);
            clickViews.add(h.vText);
            clickViews.add(h.vActionButton);
        }

        // do not bother sets listener if view is not present
        Utils.removeNulls(clickViews);

        // Prepare color style
        StyleColor styleColor = mParent.getStyleColor();
        // Extras go onto the parent's style before the CTA button is decorated with that style;
        // the AppLock and Short cards pass a corner radius this way.
        styleColor.setExtras(getStyleExtras());
        CardNativeAdDecorator.decorateCTAButton(h.vActionButton, mActionLabel, styleColor, mContext);

        // Add AdChoices layout
        ImageView adLogo = new ImageView(mContext);
        // Gravity -1 leaves the logo's gravity unspecified inside the badge frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        adLogo.setLayoutParams(layoutParams);
        // The logo view from a previous bind is removed before the new one is added, so a
        // recycled holder keeps a single logo in the badge.
        View oldLogo = h.vAdBadge.findViewWithTag(AD_CHOICES_LOGO_TAG);
        if (oldLogo != null) {
            h.vAdBadge.removeView(oldLogo);
        }
        adLogo.setTag(AD_CHOICES_LOGO_TAG);
        h.vAdBadge.addView(adLogo);

        CardNativeAdDecorator.decorateAdChoices(adLogo, mAdChoicesLogoRes, mAdChoicesClickUrl);

        // All registered views share this listener, so a click on any of them is reported to the
        // parent in the same way.
        NativeAdWrapper.OnClickListener listener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                mParent.trackActionCalled(null, null);
            }
        };

        for (View view : clickViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(mHeyzapAd, listener, view);
        }

        // Set title and text
        h.vTitle.setText(mTitle);
        CardNativeAdDecorator.decorateBodyText(h.vText, mText);

        // Fill other views
        mViewDecorator.fillDrawableResource(mContext, mAdChoicesLogoRes, adLogo, null, 0, 0, false, false, getAnalyticsId());

        // The icon is requested at the width and height in the icon view's layout params, while
        // the poster and logo pass 0, 0.
        if (h.vIcon != null && mIconRes != null) {
            mViewDecorator.fillDrawableResource(mContext, mIconRes, h.vIcon, null, h.vIcon.getLayoutParams().width, h.vIcon.getLayoutParams().height, true, false, getAnalyticsId());
        }

        // mImageRes is set only when isShowMedia() was true at construction, so banner and icon
        // cards never load a poster here.
        if (h.vPoster != null && mImageRes != null) {
            mViewDecorator.fillDrawableResource(mContext, mImageRes, h.vPoster, null, 0, 0, false, false, getAnalyticsId());
        }

        // Adjust Title
        if (getLayout() == R.layout.feed_view_ad_icon) {
            // Added only when the resolved layout is the icon layout, which is the HeyzapIcon
            // default and the HeyzapPoster fallback.
            holder.vTitle.addOnLayoutChangeListener(new IconAdTitleOnLayoutChangeListener(holder));
        }

        // The ad-free button is set up only when the layout has its container.
        if (h.vPremiumButtonContainer != null) {
            mParent.setupAdFreeButton(h.vPremiumButtonContainer);
        }
    }

    @Override
    @LayoutRes
    public int getLayout() {
        // 0 means no layout has been chosen yet; each subclass's onDetermineLayout sets one only
        // while the value is still 0.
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
     * Read in setFields to decide whether the large image URL is copied; false leaves mImageRes
     * unset, so no poster is loaded.
     */
    public abstract boolean isShowMedia();

    @Override
    public abstract void onDetermineLayout();

    private void setFields(CardNativeAd parent, HeyzapAd heyzapAd) {
        mTag = parent.getHeyzapTag();
        mId = parent.getId();
        mAnalyticsId = parent.getAnalyticsId();
        // Kept for toString; loading of the large image is gated by isShowMedia() below.
        mShowMedia = parent.isShowMedia();

        // asset data
        mIconRes = heyzapAd.getIconUrl();
        if (isShowMedia()) {
            mImageRes = heyzapAd.getLargeImageUrl();
        }

        mTitle = heyzapAd.getTitle();
        mText = heyzapAd.getBody();
        mActionLabel = heyzapAd.getCallToAction();

        mAdChoicesLogoRes = heyzapAd.getAdChoicesUrl();
        mAdChoicesClickUrl = heyzapAd.getAdChoicesClickUrl();

        mIsSponsored = heyzapAd.isSponsored();

        mNetwork = heyzapAd.getNetwork();

        // These two are assigned last, and nothing above reads them.
        mHeyzapAd = heyzapAd;
        mParent = parent;
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    @NonNull
    @Override
    public String getAdNetworkUsed() {
        // Returns "N/A" when no ad is held or its network is null or empty, e.g. a network of ""
        // gives "N/A". Otherwise it reads the ad's network directly, not the copied mNetwork.
        return mHeyzapAd == null || TextUtils.isEmpty(mHeyzapAd.getNetwork()) ? "N/A" : mHeyzapAd.getNetwork();
    }

    @NonNull
    public String getNetwork() {
        return mNetwork;
    }

    @Override
    public String toString() {
        // Multi-line dump of the copied fields and the parent's cache key, meant for logging.
        return "{"
            + "\n  shadow class: " + getClass().getSimpleName()
            + "\n  cache key: " + mParent.getCacheKey()
            + "\n  analyticsId: " + mAnalyticsId
            + "\n  tag: " + mTag
            + "\n  title: " + mTitle
            + "\n  text: " + mText
            + "\n  icon: " + mIconRes
            + "\n  image: " + mImageRes
            + "\n  action: " + mActionLabel
            + "\n  show media: " + mShowMedia
            + "\n  logo: " + mAdChoicesLogoRes
            + "\n  logo click: " + mAdChoicesClickUrl
            + "\n  network: " + mNetwork
            + "\n  sponsored: " + mIsSponsored
            + "\n}";
    }

    /**
     * Looks up every view by id once; findViewById returns null for ids the layout lacks, and
     * injectContent checks for that only for the icon, the poster and the ad-free container.
     */
    public static class ViewHolder extends FeedItemViewHolder {

        ImageView vIcon;
        ImageView vPoster;
        StyledButton vActionButton;
        View vPremiumButtonContainer;

        FrameLayout vAdBadge;

        ViewGroup vHeader;

        public ViewHolder(@NonNull View view) {
            super(view);

            vText = (TextView) view.findViewById(R.id.feed_txt_content);
            vIcon = (ImageView) view.findViewById(R.id.feed_img_icon);
            vPoster = (ImageView) view.findViewById(R.id.feed_img_media);
            vTitle = (TextView) view.findViewById(R.id.feed_txt_title);
            vActionButton = (StyledButton) view.findViewById(R.id.feed_btn_cta);
            vPremiumButtonContainer = view.findViewById(R.id.ad_free_btn_container);
            vAdBadge = (FrameLayout) view.findViewById(R.id.feed_ad_badge);

            vHeader = (ViewGroup) view.findViewById(R.id.feed_part_ad_header);
        }

        /**
         * The DayApp and Short holders override this to return false.
         */
        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
