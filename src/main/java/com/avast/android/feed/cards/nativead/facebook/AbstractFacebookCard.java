/*
 * Binds a Facebook native ad to a feed card's views and is the shared base for every Facebook card
 * layout. The constructor copies identity fields from the parent CardNativeAd and display fields
 * from the FacebookAd. injectContent then fills a ViewHolder: it picks either the SDK MediaView or
 * a Picasso-loaded poster, registers the clickable views and adds the AdChoices badge. Subclasses
 * choose the layout in onDetermineLayout and say whether media is shown, and destroy releases the
 * SDK ad object. The parent card stays referenced so binding can ask it about clickability,
 * styling, the ad-free button and click tracking.
 */
package com.avast.android.feed.cards.nativead.facebook;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.FacebookAd;
import com.avast.android.feed.utils.Utils;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFacebookCard extends CardNativeAd {

    /**
     * Source of all ad content; its NativeAd object is what views are registered with and what
     * destroy tears down.
     */
    protected FacebookAd mFacebookNativeAd;

    protected String mActionLabel;

    protected String mAdChoicesLogoRes;

    protected String mAdChoicesClickUrl;

    /**
     * Card this one stands in for; it is asked at bind time about media-view use, clickability and
     * style color, and it handles the ad-free button and click tracking.
     */
    protected CardNativeAd mParent;

    protected String mTag;

    /**
     * Transient, so it is skipped by Java serialization; in this class it is read only by
     * toString.
     */
    private transient String mCacheKey;

    public AbstractFacebookCard(@NonNull CardNativeAd parent, @NonNull FacebookAd facebookNativeAd) {
        setFields(parent, facebookNativeAd);
    }

    /**
     * The constructor calls the abstract isShowMedia here, so a subclass override runs before that
     * subclass's own fields are set; the overrides shown return constants. The large image URL is
     * copied only when media is shown, so cards without media leave mImageRes as it was.
     */
    private void setFields(CardNativeAd parent, FacebookAd facebookNativeAd) {
        mTag = parent.getHeyzapTag();
        mCacheKey = parent.getCacheKey();
        mId = parent.getId();
        mAnalyticsId = parent.getAnalyticsId();

        mIconRes = facebookNativeAd.getIconUrl();
        if (isShowMedia()) {
            mImageRes = facebookNativeAd.getLargeImageUrl();
        }
        mTitle = facebookNativeAd.getTitle();
        mText = facebookNativeAd.getBody();
        mActionLabel = facebookNativeAd.getCallToAction();
        mAdChoicesLogoRes = facebookNativeAd.getAdChoicesUrl();
        mAdChoicesClickUrl = facebookNativeAd.getAdChoicesClickUrl();
        mParent = parent;
        mFacebookNativeAd = facebookNativeAd;
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder holder, boolean isDarkTheme, @Nullable Activity activity) {
        final ViewHolder vh = (ViewHolder) holder;
        // Without the SDK object there is nothing to register or display, so the holder is left
        // untouched.
        if (mFacebookNativeAd.getNativeAdObject() == null) {
            return;
        }

        if (vh.vIcon != null) {
            NativeAd.downloadAndDisplayImage(mFacebookNativeAd.getNativeAdObject().getAdIcon(), vh.vIcon);
        }

        // There are three cases. If the parent uses the MediaView, it plays the ad and the poster
        // is hidden. Otherwise, if this card shows media, the large image goes into the poster.
        // Otherwise no media views are changed.
        if (mParent.isUseMediaView()) {
            if (vh.vMediaView != null && vh.mMediaViewWrap != null) {
                vh.mMediaViewWrap.setVisibility(View.VISIBLE);
                vh.vMediaView.setNativeAd(mFacebookNativeAd.getNativeAdObject());
                vh.vMediaView.setAutoplay(true);

                if (vh.vWatermark != null) {
                    vh.vWatermark.setVisibility(View.GONE);
                }
            }

            if (vh.vPoster != null) {
                vh.vPoster.setVisibility(View.GONE);
            }
        } else if (isShowMedia()) {
            // media is set manually
            if (vh.vPosterContainer != null) {
                // The container ratio follows the image, so a 1200 by 628 image gives a 1200:628
                // box and the poster keeps its proportions.
                vh.vPosterContainer.setAspectRatioX(mFacebookNativeAd.getLargeImageWidth());
                vh.vPosterContainer.setAspectRatioY(mFacebookNativeAd.getLargeImageHeight());
            }

            if (vh.mMediaViewWrap != null) {
                vh.mMediaViewWrap.setVisibility(View.GONE);
            }

            if (vh.vPoster != null) {
                vh.vPoster.setVisibility(View.VISIBLE);
            }

            // On a successful load the poster container gets the poster background color; a failed
            // load leaves it as it is.
            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    vh.vPosterContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.feed_poster_bg));
                }

                @Override
                public void onError() {

                }
            };

            Picasso.with(mContext)
                    .load(mFacebookNativeAd.getLargeImageUrl())
                    .into(vh.vPoster, callback);
        }
        // clickability 1: only the action button is clickable
        if (mParent.getClickability() == 1) {
            mFacebookNativeAd.getNativeAdObject().registerViewForInteraction(vh.vActionButton);
        } else {
            // only the listed views react to clicks
            List<View> views = new ArrayList<>();
            views.add(vh.vActionButton);
            views.add(vh.vPoster);
            views.add(vh.vIcon);
            views.add(vh.vTitle);
            views.add(vh.vText);
            // Several holder views are nullable, so the list goes through Utils.removeNulls before
            // the ad unit is registered with it.
            mFacebookNativeAd.getNativeAdObject().registerViewForInteraction(vh.vAdUnit, Utils.removeNulls(views));
        }

        CardNativeAdDecorator.decorateCTAButton(vh.vActionButton, mActionLabel, mParent.getStyleColor(), mContext);

        // It returns false, which under the OnTouchListener contract means the event is not
        // reported as consumed. Tracking fires only on ACTION_UP, so a touch is counted once when
        // the finger lifts rather than on every move.
        mFacebookNativeAd.getNativeAdObject().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mParent.trackActionCalled(null, null);
                }
                return false;
            }
        });

        vh.vTitle.setText(mTitle);
        CardNativeAdDecorator.decorateBodyText(vh.vText, mText);

        if (vh.vPremiumButtonContainer != null) {
            mParent.setupAdFreeButton(vh.vPremiumButtonContainer);
        }

        // The AdChoices view is stored in the holder, so it is created and added to the badge only
        // on the first bind of that holder; later binds reuse it.
        if (vh.vAdChoicesView == null) {
            vh.vAdChoicesView = new AdChoicesView(vh.vAdUnit.getContext(), mFacebookNativeAd.getNativeAdObject(), true);
            vh.vAdBadge.addView(vh.vAdChoicesView);

            FrameLayout.LayoutParams adBadgeLayoutParams = (FrameLayout.LayoutParams) vh.vAdChoicesView.getLayoutParams();
            // The badge goes on the left when resources mark the layout right-to-left, and on the
            // right otherwise.
            adBadgeLayoutParams.gravity = mContext.getResources().getBoolean(R.bool.feed_is_rtl) ? Gravity.LEFT : Gravity.RIGHT;
        }

        // Runs last, after decorateCTAButton has set the button label and color.
        adjustCTAButton(vh.vActionButton, mContext);
    }

    @Override
    @LayoutRes
    public int getLayout() {
        // Zero means no layout has been chosen yet; every subclass's onDetermineLayout sets one
        // only while this is zero.
        return mLayout;
    }

    protected void setLayout(@LayoutRes int layout) {
        mLayout = layout;
    }

    @Override
    public void destroy() {
        // Views are unregistered before the ad object is destroyed; without an ad object nothing
        // is done.
        if (mFacebookNativeAd != null && mFacebookNativeAd.getNativeAdObject() != null) {
            mFacebookNativeAd.getNativeAdObject().unregisterView();
            mFacebookNativeAd.getNativeAdObject().destroy();
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    @Override
    public String toString() {
        // Multi-line debug dump, and the only place mCacheKey is read.
        return "{" + "\n" +
                "  shadow class: " + getClass().getSimpleName() + "\n" +
                "  cache key: " + mCacheKey + "\n" +
                "  analyticsId: " + mAnalyticsId + "\n" +
                "  tag: " + mTag + "\n" +
                "  title: " + mTitle + "\n" +
                "  text: " + mText + "\n" +
                "  icon: " + mIconRes + "\n" +
                "  image: " + mImageRes + "\n" +
                "  action: " + mActionLabel + "\n" +
                "  show media: " + isShowMedia() + "\n" +
                "  network: " + getNetwork() + "\n" +
                "  logo: " + mAdChoicesLogoRes + "\n" +
                "  logo click: " + mAdChoicesClickUrl + "\n" +
                "}";
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    @Override
    @NonNull
    public String getAdNetworkUsed() {
        // This and getNetwork return the same literal network name.
        return "facebook";
    }

    @NonNull
    public String getNetwork() {
        return "facebook";
    }

    @Override
    public abstract boolean isShowMedia();

    @Override
    public abstract void onDetermineLayout();

    /**
     * Looks up every view from the item layout once. An id missing from a layout yields null,
     * which is why most fields are nullable and checked before use in injectContent.
     */
    public static class ViewHolder extends FeedItemViewHolder {

        @Nullable
        ImageView vIcon;

        @Nullable
        ImageView vPoster;

        @Nullable
        MediaView vMediaView;

        @Nullable
        ViewGroup mMediaViewWrap;

        @NonNull
        ViewGroup vAdUnit;

        @NonNull
        StyledButton vActionButton;

        @Nullable
        AdChoicesView vAdChoicesView;

        @Nullable
        ViewGroup vWatermark;

        @Nullable
        View vPremiumButtonContainer;

        /**
         * Container that injectContent adds the AdChoices view to; it is used there without a null
         * check.
         */
        FrameLayout vAdBadge;

        /**
         * Read by FacebookShort, which clears its background.
         */
        ViewGroup vHeader;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vText = (TextView) itemView.findViewById(R.id.feed_txt_content);
            vIcon = (ImageView) itemView.findViewById(R.id.feed_img_icon);
            vTitle = (TextView) itemView.findViewById(R.id.feed_txt_title);
            vActionButton = (StyledButton) itemView.findViewById(R.id.feed_btn_cta);
            vPremiumButtonContainer = itemView.findViewById(R.id.ad_free_btn_container);
            vAdBadge = (FrameLayout) itemView.findViewById(R.id.feed_ad_badge);
            vPosterContainer = (AspectRatioFrameLayout) itemView.findViewById(R.id.feed_poster_container);
            vPoster = (ImageView) itemView.findViewById(R.id.feed_img_media);

            vMediaView = (MediaView) itemView.findViewById(R.id.feed_fan_media);
            mMediaViewWrap = (ViewGroup) itemView.findViewById(R.id.feed_fan_wrap);

            vAdUnit = (ViewGroup) itemView.findViewById(R.id.feed_ad_unit);
            vHeader = (ViewGroup) itemView.findViewById(R.id.feed_part_ad_header);
            vWatermark = (ViewGroup) itemView.findViewById(R.id.feed_layout_watermark);

        }

        /**
         * Base holders report true; the DayApp and Short holders override this to return false.
         */
        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
