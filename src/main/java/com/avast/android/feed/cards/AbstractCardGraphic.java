/*
 * Binds a graphic card's group header, ribbon, icon, title, HTML body text, action button, poster
 * image and feature badge into the matching ViewHolder views, then makes the item and button
 * clickable. Every view is optional: a layout that lacks a view leaves its field null, and that
 * part is skipped. A view whose content is empty is set to GONE, and a view with content is
 * decorated and shown. Text, icons and images all go through mViewDecorator, and icons are tinted
 * only when the feed config allows it.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.view.AspectRatioImageView;
import com.avast.android.feed.view.FeatureBadge;
import com.avast.android.ui.view.StyledButton;
import com.squareup.picasso.Callback;

public abstract class AbstractCardGraphic extends AbstractJsonCard {

    public AbstractCardGraphic() {
    }

    @Override
    public void injectContent(@NonNull final FeedItemViewHolder holder, boolean inferNightMode, final Activity activity) {
        // The holder must be an instance of this class's ViewHolder, which is the class
        // getViewHolderClass returns.
        ViewHolder viewHolder = (ViewHolder) holder;
        setUpTextView(viewHolder.vGroupHeader, mGroupTitle, inferNightMode, false);

        // ribbon section
        if (viewHolder.vRibbonLayout != null) {
            // The ribbon is shown only when a topic title exists; its label is decorated as plain
            // text.
            if (TextUtils.isEmpty(mTopicTitle)) {
                viewHolder.vRibbonLayout.setVisibility(View.GONE);
            } else {
                mViewDecorator.decorateText(viewHolder.vRibbonLabel, mTopicTitle, inferNightMode);
                viewHolder.vRibbonLayout.setVisibility(View.VISIBLE);
            }
        }

        // The app icon may be colorized. The body text below is the only text treated as HTML.
        setUpImageView(viewHolder.vAppIcon, mIconRes, viewHolder.mAppIconCallback, inferNightMode, true);
        setUpTextView(viewHolder.vTitleLabel, mTitle, inferNightMode, false);
        setUpTextView(viewHolder.vText, mText, inferNightMode, true);

        if (viewHolder.vActionButton != null) {
            // Without an action the button is hidden, and defineClickableArea will not attach a
            // listener to it.
            if (hasAction()) {
                mViewDecorator.decorateButton(viewHolder.vActionButton, getStyleColor(), getAction(), inferNightMode);
                viewHolder.vActionButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.vActionButton.setVisibility(View.GONE);
            }
        }

        // main image
        setUpImageView(viewHolder.vImage, viewHolder.mImageCallback, inferNightMode, false);
        setUpFeatureBadge(viewHolder.vFeatureBadge);

        // Runs last, after every view is filled.
        defineClickableArea(viewHolder, activity);
    }

    private void setUpFeatureBadge(@Nullable ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The badge draws the rating star tinted with the card's style color. If the star drawable
        // cannot be loaded, the badge is hidden rather than shown empty.
        if (mIsFeatureBadge) {

            Drawable ratingStar = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_feed_rate_star, null);

            if (ratingStar != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(new FeatureBadge(getStyleColor().getColor(), imageView.getContext(), ratingStar));
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    protected void defineClickableArea(@NonNull RecyclerView.ViewHolder holder, @Nullable final Activity activity) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The given activity is preferred; without one, the clicked view's context is used
                // to run the action.
                callAction(activity != null ? activity : v.getContext());
            }
        });

        // The whole item is always clickable, but the button gets a listener only when it exists
        // and the card has an action.
        if (viewHolder.vActionButton != null && hasAction()) {
            viewHolder.vActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAction(activity != null ? activity : v.getContext());
                }
            });
        }
    }

    protected void setUpTextView(@Nullable TextView textView, @Nullable String textContent, boolean inferNightMode, boolean hasHtmlContent) {
        if (textView != null) {
            // Null and empty strings both hide the view.
            if (TextUtils.isEmpty(textContent)) {
                textView.setVisibility(View.GONE);
            } else {
                if (hasHtmlContent) {
                    mViewDecorator.decorateHtmlBodyText(textView, textContent, inferNightMode);
                } else {
                    mViewDecorator.decorateText(textView, textContent, inferNightMode);
                }

                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setUpImageView(@Nullable ImageView imageView, @Nullable String imageRes, Callback downloadCallback,
                                  boolean inferNightMode, boolean colorize) {
        if (imageView != null) {
            // The image is requested at the view's layout-param width and height, and the
            // analytics id is passed along with each request.
            if (TextUtils.isEmpty(imageRes)) {
                imageView.setVisibility(View.GONE);
            } else {
                mViewDecorator.fillDrawableResource(mContext, imageRes, imageView, downloadCallback,
                        imageView.getLayoutParams().width, imageView.getLayoutParams().height, true, inferNightMode, getAnalyticsId());

                // Colorizing needs both the caller's flag and the feed config's decorate-icons
                // setting.
                if (colorize && mFeedConfig.shouldDecorateIcons()) {
                    mViewDecorator.decorateIcon(imageView, this);
                }

                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setUpImageView(@Nullable AspectRatioImageView imageView, @Nullable Callback downloadCallback,
                                  boolean inferNightMode, boolean colorize) {
        if (imageView != null) {
            // The poster view is hidden only when there is no poster URL and night mode is not
            // inferred. In night mode with no poster, it falls back to mImageRes.
            if ((mPosterImage == null || TextUtils.isEmpty(mPosterImage.getUrl())) && !inferNightMode) {
                imageView.setVisibility(View.GONE);
            } else {
                // A poster URL wins. Its declared width and height are given to the view first,
                // and 0, 0 is passed as the requested size. The fallback path requests the
                // layout-param size instead.
                if (mPosterImage != null && !TextUtils.isEmpty(mPosterImage.getUrl())) {
                    imageView.setDrawableDimensions(mPosterImage.getWidth(), mPosterImage.getHeight());
                    mViewDecorator.fillDrawableResource(mContext, mPosterImage.getUrl(), imageView, downloadCallback,
                            0, 0, true, inferNightMode, getAnalyticsId());

                } else {
                    mViewDecorator.fillDrawableResource(mContext, mImageRes, imageView, downloadCallback,
                            imageView.getLayoutParams().width, imageView.getLayoutParams().height, true, inferNightMode, getAnalyticsId());
                }

                if (colorize && mFeedConfig.shouldDecorateIcons()) {
                    mViewDecorator.decorateIcon(imageView, this);
                }

                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    /**
     * Holds view references looked up once per item view. Any of them may be null when the
     * inflated layout lacks that id, which is why injectContent checks each one. vText is
     * inherited.
     */
    public static class ViewHolder extends FeedItemViewHolder {
        TextView vGroupHeader;
        TextView vTitleLabel;
        StyledButton vActionButton;
        AspectRatioImageView vImage;
        ImageView vAppIcon;

        View vRibbonLayout;
        TextView vRibbonLabel;
        ImageView vFeatureBadge;

        Callback mAppIconCallback;
        Callback mImageCallback;

        public ViewHolder(@NonNull View view) {
            super(view);
            vGroupHeader = (TextView) view.findViewById(R.id.group_header_title);
            vText = (TextView) view.findViewById(R.id.txt_content);
            vActionButton = (StyledButton) view.findViewById(R.id.btn_action);
            vAppIcon = (ImageView) view.findViewById(R.id.img_app);
            vImage = (AspectRatioImageView) view.findViewById(R.id.media);

            vRibbonLayout = view.findViewById(R.id.feed_layout_ribbon);
            // The ribbon label is searched only inside the ribbon, so it stays null when the
            // layout has no ribbon.
            if (vRibbonLayout != null) {
                vRibbonLabel = (TextView) vRibbonLayout.findViewById(R.id.feed_txt_promo_ribbon);
            }

            vTitleLabel = (TextView) view.findViewById(R.id.txt_title);
            vFeatureBadge = (ImageView) view.findViewById(R.id.feed_feature_badge);
        }

        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
