/*
 * Image card with optional left and right corner ribbons; each ribbon is a text and a StyleColor
 * loaded from the JSON string fields. injectContent lets the graphic base class bind the common
 * content first. It then shows each ribbon only when both its text and its color are present,
 * drawing it with a RibbonView. Finally it pads the title so the title stays clear of the ribbons
 * shown. The nested ViewHolder looks up the ribbon views by id.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.style.StyleColor;
import com.avast.android.feed.view.RibbonView;
import com.google.gson.annotations.SerializedName;

public class CardImageCentered extends AbstractCardGraphic {

    @SerializedName("leftRibbonText")
    @LoadResource(field = "mLeftRibbonText")
    @Nullable
    protected String mLeftRibbonTextRes;

    @SerializedName("leftRibbonColor")
    @LoadResource(field = "mLeftRibbonColor")
    @Nullable
    protected String mLeftRibbonColorRes;

    @SerializedName("rightRibbonText")
    @LoadResource(field = "mRightRibbonText")
    @Nullable
    protected String mRightRibbonTextRes;

    @SerializedName("rightRibbonColor")
    @LoadResource(field = "mRightRibbonColor")
    @Nullable
    protected String mRightRibbonColorRes;

    @Nullable
    protected transient String mLeftRibbonText;

    @Nullable
    protected transient String mRightRibbonText;

    @Nullable
    protected transient StyleColor mLeftRibbonColor;

    @Nullable
    protected transient StyleColor mRightRibbonColor;

    @Override
    public void onDetermineLayout() {
        // A non-zero layout that is already set is kept; only the default 0 is replaced.
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_image_centered;
        }
    }

    @Override
    public void injectContent(@NonNull FeedItemViewHolder viewHolder, boolean animate, @Nullable Activity activity) {
        super.injectContent(viewHolder, animate, activity);

        ViewHolder holder;
        // A ribbon needs both a non-empty text and a resolved color; if either is missing, its
        // corner layout is hidden.
        boolean canUseLeftRibbon = !TextUtils.isEmpty(mLeftRibbonText) && mLeftRibbonColor != null;
        boolean canUseRightRibbon = !TextUtils.isEmpty(mRightRibbonText) && mRightRibbonColor != null;

        if (!canUseLeftRibbon) {
            holder = (ViewHolder) viewHolder;
            holder.vLeftCornerLayout.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) viewHolder;
            holder.vLeftCornerLayout.setVisibility(View.VISIBLE);
            // The ribbon drawable is built fresh on every bind from the loaded color.
            Drawable drawable = new RibbonView(mLeftRibbonColor.getColor(), mContext, true);
            holder.vLeftRibbon.setImageDrawable(drawable);
            holder.vLeftRibbonText.setText(mLeftRibbonText);
        }

        if (!canUseRightRibbon) {
            holder = (ViewHolder) viewHolder;
            holder.vRightCornerLayout.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) viewHolder;
            holder.vRightCornerLayout.setVisibility(View.VISIBLE);
            Drawable drawable = new RibbonView(mRightRibbonColor.getColor(), mContext, false);
            holder.vRightRibbon.setImageDrawable(drawable);
            holder.vRightRibbonText.setText(mRightRibbonText);
        }

        holder = (ViewHolder) viewHolder;
        // Padding is applied after both ribbons are decided, because it depends on which of them
        // are shown.
        setTitleWithRibbonPadding(holder.vTitleLabel, canUseLeftRibbon, canUseRightRibbon);
    }

    /**
     * Set title label insets to avoid ribbons.
     */
    private void setTitleWithRibbonPadding(TextView titleLabel, boolean isLeftRibbon, boolean isRightRibbon) {
        // Worked example with feed_padding at 16 px and feed_grid_23 at 92 px: the top padding
        // becomes (int)(16*1.3)=20 and the side padding (int)(92*0.5)=46. The bottom padding stays
        // 16, and the casts truncate.
        int avoidRibbonVerticalPaddingBase = titleLabel.getResources().getDimensionPixelSize(R.dimen.feed_padding);
        int avoidRibbonVerticalPadding = (int) (avoidRibbonVerticalPaddingBase * 1.3);
        int avoidRibbonHorizontalPadding = titleLabel.getResources().getDimensionPixelOffset(R.dimen.feed_grid_23);
        avoidRibbonHorizontalPadding = (int) (avoidRibbonHorizontalPadding * 0.5);

        // Only sides with a ribbon get the horizontal inset. With neither ribbon, the label's
        // padding is left as it is.
        if (isLeftRibbon && isRightRibbon) {
            titleLabel.setPadding(avoidRibbonHorizontalPadding, avoidRibbonVerticalPadding, avoidRibbonHorizontalPadding, avoidRibbonVerticalPaddingBase);
        } else if (isLeftRibbon) {
            titleLabel.setPadding(avoidRibbonHorizontalPadding, avoidRibbonVerticalPadding, 0, avoidRibbonVerticalPaddingBase);
        } else if (isRightRibbon) {
            titleLabel.setPadding(0, avoidRibbonVerticalPadding, avoidRibbonHorizontalPadding, avoidRibbonVerticalPaddingBase);
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    /**
     * Adds the two corner ribbons, each with its container, ribbon image and text view, looked up
     * by id when the holder is created.
     */
    public static class ViewHolder extends AbstractCardGraphic.ViewHolder {
        ImageView vLeftRibbon;
        ViewGroup vLeftCornerLayout;
        TextView vLeftRibbonText;
        ImageView vRightRibbon;
        ViewGroup vRightCornerLayout;
        TextView vRightRibbonText;

        public ViewHolder(View view) {
            super(view);

            vLeftCornerLayout = (ViewGroup) view.findViewById(R.id.feed_layout_corner_ribbon_left);
            vRightCornerLayout = (ViewGroup) view.findViewById(R.id.feed_layout_corner_ribbon_right);
            vLeftRibbon = (ImageView) view.findViewById(R.id.feed_img_ribbon_left);
            vRightRibbon = (ImageView) view.findViewById(R.id.feed_img_ribbon_right);
            vLeftRibbonText = (TextView) view.findViewById(R.id.feed_txt_ribbon_left);
            vRightRibbonText = (TextView) view.findViewById(R.id.feed_txt_ribbon_right);
        }
    }
}
