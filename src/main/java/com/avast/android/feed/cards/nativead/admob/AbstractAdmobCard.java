/*
 * Turns an AdMob native ad into a feed card. The constructor copies id, analytics id, weight and
 * tag from a parent card, and title, body and image URLs from the ad; injectContent then binds
 * them into the view holder. Binding registers the clickable views and the asset widgets with the
 * ad, shows either a video media view or a poster image loaded with Picasso, and ends with three
 * protected hooks that subclasses override to place the contribution label, the AdChoices spacer
 * and the button. Subclasses choose the layout and whether media is shown. destroy releases the ad
 * view through a weak reference kept from the last bind.
 */
package com.avast.android.feed.cards.nativead.admob;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAd;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.nativead.AdMobAd;
import com.avast.android.feed.nativead.NativeAdWrapper;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.avast.android.feed.view.AspectRatioFrameLayout;
import com.avast.android.ui.view.StyledButton;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdmobCard extends CardNativeAd {

    protected AdMobAd mAdMobAd;

    /**
     * Weak, so the card does not keep a bound view alive; it is replaced on each injectContent and
     * read only by destroy.
     */
    protected WeakReference<NativeAdView> mNativeAdViewRef;

    protected String mTag;

    /**
     * The wrapped card, consulted at bind time for clickability, style color, media view use,
     * click tracking, the ad-free button and the AdChoices logo position.
     */
    protected CardNativeAd mParent;

    /**
     * Private and read only by toString; transient keeps it out of Java serialization.
     */
    private transient String mCacheKey;

    public AbstractAdmobCard(@NonNull CardNativeAd parent, @NonNull AdMobAd admobAd) {
        setFields(parent, admobAd);
    }

    /**
     * isShowMedia is called here, during construction, so a subclass override runs before the
     * subclass constructor body; the shown overrides return constants, so they do not depend on
     * subclass fields. When it returns false, mImageRes is not assigned here, and injectContent
     * skips the poster branch if it is null.
     */
    private void setFields(CardNativeAd card, AdMobAd content) {
        mCacheKey = card.getCacheKey();
        mTag = card.getHeyzapTag();
        mId = card.getId();
        mAnalyticsId = card.getAnalyticsId();
        mWeight = card.getWeight();
        mIconRes = content.getIconUrl();
        if (isShowMedia()) {
            mImageRes = content.getLargeImageUrl();
        }
        mTitle = content.getTitle();
        mText = content.getBody();
        mAdMobAd = content;
        mParent = card;
    }

    /**
     * Looks up every view any admob layout may hold; a view that the inflated layout lacks stays
     * null, which is why most of them are checked before use in injectContent.
     */
    public static class ViewHolder extends FeedItemViewHolder {

        @Nullable
        ImageView vPoster;
        @Nullable
        ImageView vIcon;
        @NonNull
        StyledButton vActionButton;
        @NonNull
        NativeAdView vNativeAdView;
        ViewGroup vHeader;

        @Nullable
        View vPremiumButtonContainer;
        @NonNull
        View vAdContributionLabel;
        @Nullable
        View vAdChoiceSpacer;

        @Nullable
        ViewGroup vLayoutWatermark;
        @Nullable
        MediaView vMediaView;

        public ViewHolder(@NonNull View view) {
            super(view);
            vText = (TextView) view.findViewById(R.id.feed_txt_content);
            vIcon = (ImageView) view.findViewById(R.id.feed_img_icon);
            vPoster = (ImageView) view.findViewById(R.id.feed_img_media);
            vPosterContainer = (AspectRatioFrameLayout) view.findViewById(R.id.feed_poster_container);
            vTitle = (TextView) view.findViewById(R.id.feed_txt_title);
            vActionButton = (StyledButton) view.findViewById(R.id.feed_btn_cta);
            vPremiumButtonContainer = view.findViewById(R.id.ad_free_btn_container);
            vNativeAdView = (NativeAdView) view.findViewById(R.id.feed_native_ad_view);
            vHeader = (ViewGroup) view.findViewById(R.id.feed_part_ad_header);
            vAdChoiceSpacer = view.findViewById(R.id.feed_admob_adchoice_spacer);
            vAdContributionLabel = view.findViewById(R.id.feed_ad_symbol);
            vMediaView = (MediaView) view.findViewById(R.id.feed_admob_media);
            vLayoutWatermark = (ViewGroup) view.findViewById(R.id.feed_layout_watermark);
        }

        /**
         * The DayApp and Short holders override this to return false.
         */
        @Override
        public boolean isDecorated() {
            return true;
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable Activity host) {
        // The cast holds because getViewHolderClass returns this ViewHolder or a subclass of it.
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.vTitle.setText(mTitle);
        List<View> clickableViews = new ArrayList<>();
        // The action button is always clickable; with clickability 0 the poster, icon, title and
        // text join it, and entries that are null because the layout lacks that view are removed
        // next.
        clickableViews.add(holder.vActionButton);
        // clickability 0: the whole card is clickable
        if (mParent.getClickability() == 0) {
            clickableViews.add(holder.vPoster);
            clickableViews.add(holder.vIcon);
            clickableViews.add(holder.vTitle);
            clickableViews.add(holder.vText);
        }
        Utils.removeNulls(clickableViews);

        CardNativeAdDecorator.decorateAdmobBodyText(holder.vText, mText, false);
        CardNativeAdDecorator.decorateCTAButton(
                holder.vActionButton, mAdMobAd.getCallToAction(), mParent.getStyleColor(), mContext);

        // Whichever registered view is clicked, the parent records the action.
        NativeAdWrapper.OnClickListener onClickListener = new NativeAdWrapper.OnClickListener() {
            @Override
            public void onViewClicked(View view) {
                mParent.trackActionCalled(null, null);
            }
        };

        for (View view : clickableViews) {
            CardNativeAdDecorator.registerViewsOnClickListeners(mAdMobAd, onClickListener, view);
        }

        final NativeAdView nativeAdView = holder.vNativeAdView;

        // Kept so that destroy can reach this view later without holding it alive.
        mNativeAdViewRef = new WeakReference<>(nativeAdView);

        // clickability 1: only the action button is registered
        if (mParent.getClickability() == 1) {
            // With clickability 1 only the call-to-action button is handed to the ad view; any
            // other value, 0 included, passes every asset view, some of which may be null.
            mAdMobAd.registerNativeAdViewWidgets(nativeAdView, holder.vActionButton, null,
                    null, null, null, null);
        } else {
            mAdMobAd.registerNativeAdViewWidgets(nativeAdView, holder.vActionButton,
                    holder.vTitle, holder.vText, holder.vPoster, holder.vIcon, holder.vMediaView);
        }

        // Set the Native Ad Object for the view.
        if (mAdMobAd.getNativeAdObject() != null) {
            nativeAdView.setNativeAd((NativeAd) mAdMobAd.getNativeAdObject());
        }

        if (holder.vIcon != null) {
            // The icon is requested at the width and height taken from its layout params.
            mViewDecorator.fillDrawableResource(mContext, mIconRes, holder.vIcon, null, holder.vIcon.getLayoutParams().width, holder.vIcon.getLayoutParams().height, true, false, getAnalyticsId());
        }

        // The video branch needs all three conditions: the parent enables the media view, the ad
        // is an app-install ad, and its video controller reports video content. The cast to
        // NativeAppInstallAd is reached only after isInstallAppAdd has passed, because && stops at
        // the first false.
        if (mParent.isUseMediaView() && mAdMobAd.isInstallAppAdd() && ((NativeAppInstallAd) mAdMobAd.getNativeAdObject()).getVideoController().hasVideoContent()) {
            if (holder.vMediaView != null) {
                holder.vMediaView.setVisibility(View.VISIBLE);
            }

            if (holder.vPoster != null) {
                holder.vPoster.setVisibility(View.GONE);
            }
            if (holder.vLayoutWatermark != null) {
                holder.vLayoutWatermark.setVisibility(View.GONE);
            }
            VideoController vc = ((NativeAppInstallAd) mAdMobAd.getNativeAdObject()).getVideoController();
            float aspectRatio = vc.getAspectRatio();

            // When the video ends, the container background is set to the poster color.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    if (holder.vPosterContainer != null) {
                        holder.vPosterContainer.setBackgroundColor(ContextCompat.getColor(AbstractAdmobCard.this.mContext, R.color.feed_poster_bg));
                    }
                }

            });

            if (holder.vPosterContainer != null) {
                // The float ratio is scaled by 1000 to fit the integer setters, so 1.78 becomes
                // 1780:1000; any part finer than 0.001 is dropped by the int cast.
                holder.vPosterContainer.setAspectRatioX((int) (aspectRatio * 1000));
                holder.vPosterContainer.setAspectRatioY(1000);
                holder.vPosterContainer.requestLayout();
            }

        } else if (holder.vPoster != null && mImageRes != null) {
            if (holder.vMediaView != null) {
                holder.vMediaView.setVisibility(View.GONE);
            }
            holder.vPoster.setVisibility(View.VISIBLE);
            if (holder.vLayoutWatermark != null) {
                holder.vLayoutWatermark.setVisibility(View.VISIBLE);
            }
            if (holder.vPosterContainer != null) {
                // The container takes the image's own size as its ratio, for example 1200 by 627,
                // so it can be sized before the image has loaded.
                holder.vPosterContainer.setAspectRatioX(mAdMobAd.getLargeImageWidth());
                holder.vPosterContainer.setAspectRatioY(mAdMobAd.getLargeImageHeight());
            }
            // The background color is applied only after a successful load; a failed load leaves
            // the container unchanged.
            Callback picassoCallback = new Callback() {
                @Override
                public void onSuccess() {
                    if (holder.vPosterContainer != null) {
                        holder.vPosterContainer.setBackgroundColor(ContextCompat.getColor(AbstractAdmobCard.this.mContext, R.color.feed_poster_bg));
                    }
                }

                @Override
                public void onError() {
                    //not used
                }
            };
            Picasso.with(mContext).load(mImageRes).into(holder.vPoster, picassoCallback);
        }

        // Layouts without the ad-free container skip this button.
        if (holder.vPremiumButtonContainer != null) {
            mParent.setupAdFreeButton(holder.vPremiumButtonContainer);
        }

        // adjust ad contribution label position
        adjustAdContributionsPosition(holder.vAdContributionLabel, mContext);

        adjustAdChoiceLogoSpacerVisibility(holder.vAdChoiceSpacer, mContext);

        // The three hooks run last, so a subclass adjustment overrides what the layout and the
        // steps above have set.
        adjustCTAButton(holder.vActionButton, mContext);
    }

    /**
     * The base class leaves the label where the layout puts it; PosterWatermark and Short move it
     * to the bottom.
     */
    protected void adjustAdContributionsPosition(@NonNull View adContributionLabel, @NonNull Context context) {
        // no-op by default
    }

    /**
     * By default the spacer is shown whenever the layout has one.
     */
    protected void adjustAdChoiceLogoSpacerVisibility(@Nullable View adChoiceSpacer, @NonNull Context context) {
        if (adChoiceSpacer != null) {
            adChoiceSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also read by the constructor to decide whether the large image URL is copied.
     */
    @Override
    public abstract boolean isShowMedia();

    /**
     * Every subclass picks a layout here only while getLayout returns 0, so a layout that is
     * already set is kept.
     */
    @Override
    public abstract void onDetermineLayout();

    @LayoutRes
    @Override
    public int getLayout() {
        return mLayout;
    }

    protected void setLayout(@LayoutRes int layout) {
        this.mLayout = layout;
    }

    /**
     * Subclasses that declare their own holder override this, and their holder extends this one,
     * so the cast in injectContent still holds.
     */
    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return AbstractAdmobCard.ViewHolder.class;
    }

    @Override
    @NonNull
    public String getAdNetworkUsed() {
        // Falls back to "admob" when there is no ad, or when its network name is null or empty.
        return mAdMobAd != null && !TextUtils.isEmpty(mAdMobAd.getNetwork()) ? mAdMobAd.getNetwork() : "admob";
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        return true;
    }

    @Override
    public String toString() {
        return "{\n"
                + "  shadow class: " + getClass().getSimpleName() + "\n"
                + "  cache key: " + mCacheKey + "\n"
                + "  analyticsId: " + mAnalyticsId + "\n"
                + "  tag: " + mTag + "\n"
                + "  title: " + mTitle + "\n"
                + "  text: " + mText + "\n"
                + "  icon: " + mIconRes + "\n"
                + "  image: " + mImageRes + "\n"
                + "  show media: " + isShowMedia() + "\n"
                + "  action: " + mAdMobAd.getCallToAction() + "\n"
                + "  network: " + mAdMobAd.getNetwork() + "\n"
                + "  rating: " + mAdMobAd.getRating() + "\n"
                + '}';
    }

    /**
     * For app-install ads, the media view is detached and the ad object is destroyed before the ad
     * view itself. A NullPointerException in any of these steps is logged as a warning and skips
     * the remaining steps, but super.destroy still runs. If injectContent never ran, or the view
     * has been collected, the view is left alone.
     */
    @Override
    public void destroy() {
        if (mNativeAdViewRef != null) {
            NativeAdView nativeAdView = mNativeAdViewRef.get();
            if (nativeAdView != null) {
                try {
                    if (mAdMobAd.isInstallAppAdd()) {
                        if (nativeAdView instanceof NativeAppInstallAdView) {
                            ((NativeAppInstallAdView) nativeAdView).setMediaView(null);
                        }

                        ((NativeAppInstallAd) mAdMobAd.getNativeAdObject()).destroy();
                    }
                    nativeAdView.destroy();
                } catch (NullPointerException e1) {
                    LH.w(e1, "AdMob.destroy() has failed!");
                }
            }
        }
        super.destroy();
    }
}
