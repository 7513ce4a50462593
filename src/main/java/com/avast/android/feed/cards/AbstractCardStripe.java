/*
 * Adds a colored side stripe, with its own text, icon and sub-icon, to a graphic card, and uses
 * the simple stripe layout unless a subclass has chosen another. injectContent fills the stripe
 * first and then delegates to the graphic card for the rest of the item. The stripe color falls
 * back to the default button color when no loaded color is present.
 */
package com.avast.android.feed.cards;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.feed.R;
import com.avast.android.feed.style.StyleColor;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Callback;

public class AbstractCardStripe extends AbstractCardGraphic {

    /**
     * Each raw JSON string names, through LoadResource, the transient field that holds its loaded
     * value.
     */
    @SerializedName("stripeColor")
    @LoadResource(field = "mStripeStyleColor")
    protected String mStripeColorRes;

    @SerializedName("stripeText")
    @LoadResource(field = "mStripeText")
    protected String mStripeTextRes;

    @SerializedName("stripeIcon")
    @LoadResource(field = "mStripeIcon")
    protected String mStripeIconRes;

    @SerializedName("stripeSubIcon")
    @LoadResource(field = "mStripeSubIcon")
    protected String mStripeSubIconRes;

    protected transient Drawable mStripeIcon;
    protected transient Drawable mStripeSubIcon;
    protected transient String mStripeText;
    protected transient StyleColor mStripeStyleColor;

    public AbstractCardStripe() {
    }

    @Override
    public void onDetermineLayout() {
        // Keeps a layout already chosen, for example by a subclass, and only supplies the stripe
        // layout when none is set.
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_simple_stripe;
        }
    }

    @Override
    public void injectContent(@NonNull final FeedItemViewHolder holder, boolean inferNightMode,
                              @Nullable final Activity activity) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // vStripe is used without a null check, so the layout must contain the stripe view.
        viewHolder.vStripe.setBackgroundColor(getStripeStyleColor().getColor());
        setUpTextView(viewHolder.vStripeText, mStripeText, inferNightMode, false);
        // The icons are loaded from the raw resource strings, while the stripe text uses the
        // loaded mStripeText field.
        setUpImageView(viewHolder.vStripeIcon, mStripeIconRes, viewHolder.mStripeIconCallback, inferNightMode, true);
        setUpImageView(viewHolder.vStripeSubIcon, mStripeSubIconRes, viewHolder.mStripeSubIconCallback, inferNightMode, true);
        super.injectContent(holder, inferNightMode, activity);
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }

    @NonNull
    public StyleColor getStripeStyleColor() {
        // Computed once and cached. On API 23 and later the overload taking a theme argument is
        // used, with null for the theme.
        if (mStripeStyleColor == null) {
            int color;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = mContext.getResources().getColor(R.color.feed_card_button_default, null);
            } else {
                color = mContext.getResources().getColor(R.color.feed_card_button_default);
            }
            mStripeStyleColor = new StyleColor(color);
        }
        return mStripeStyleColor;
    }

    public static class ViewHolder extends AbstractCardGraphic.ViewHolder {
        View vStripe;
        ImageView vStripeIcon;
        ImageView vStripeSubIcon;
        TextView vStripeText;

        Callback mStripeIconCallback;
        Callback mStripeSubIconCallback;

        public ViewHolder(@NonNull View view) {
            super(view);
            vStripe = view.findViewById(R.id.stripe_right);
            // The stripe children are looked up inside the stripe view, so stripe_right must exist
            // in every layout used with this holder.
            vStripeIcon = (ImageView) vStripe.findViewById(R.id.stripe_icon);
            vStripeText = (TextView) vStripe.findViewById(R.id.stripe_text);
            vStripeSubIcon = (ImageView) vStripe.findViewById(R.id.stripe_sub_icon);
        }

        @Override
        public boolean isDecorated() {
            return true;
        }
    }
}
