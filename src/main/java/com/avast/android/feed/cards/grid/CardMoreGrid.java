/*
 * Grid card read from JSON that shows its products in a RecyclerView grid and treats products
 * without package names as ad units. The ad-unit list is built lazily the first time it is needed
 * and then reused for cache loading, shown tracking and the ad-choices logo. injectContent binds
 * the adapter, the column layout and the logo. setAnalytics passes the card's analytics down to
 * every product, and trackCardShown later reads those per-unit analytics.
 */
package com.avast.android.feed.cards.grid;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.avast.android.feed.AdUnit;
import com.avast.android.feed.NativeAdCache;
import com.avast.android.feed.R;
import com.avast.android.feed.cards.AbstractJsonCard;
import com.avast.android.feed.cards.FeedItemViewHolder;
import com.avast.android.feed.cards.nativead.CardNativeAdDecorator;
import com.avast.android.feed.cards.promo.Product;
import com.avast.android.feed.events.CardEventData;
import com.avast.android.feed.events.CardShownEvent;
import com.avast.android.feed.tracking.Analytics;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardMoreGrid extends AbstractJsonCard implements AdCard, TrackingCard {

    /**
     * A value of 0 falls back to the feed_card_grid_columns integer resource when the grid is
     * bound.
     */
    @SerializedName("columnCount")
    protected int mColumnCount = 1;

    /**
     * Passed to ProductAdapter; when true, injectContent skips decorating the ad-choices logo.
     */
    @SerializedName("showOverlay")
    protected boolean mShowOverlay;

    @SerializedName("products")
    protected List<Product> mProducts;

    /**
     * Null until the first getAdUnits call and never rebuilt afterwards, so later changes to
     * mProducts are not reflected here.
     */
    private List<AdUnit> mAdUnits;

    @Override
    public void injectContent(@NonNull final FeedItemViewHolder vHolder, boolean isRtlActivated, @Nullable Activity activity) {
        // With no products, nothing is bound to the holder.
        if (mProducts == null) {
            return;
        }
        final ViewHolder holder = (ViewHolder) vHolder;
        final ProductAdapter adapter = new ProductAdapter(mContext, mViewDecorator, this, mProducts, mShowOverlay, isRtlActivated);
        holder.vGridView.setAdapter(adapter);

        // For example, mColumnCount 3 gives three columns, while 0 uses the resource value.
        final int gridColumns = (mColumnCount != 0) ? mColumnCount : mContext.getResources().getInteger(R.integer.feed_card_grid_columns);

        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, gridColumns);

        holder.vGridView.setLayoutManager(layoutManager);
        // Lets RecyclerView skip resizing itself when the adapter contents change.
        holder.vGridView.setHasFixedSize(true);

        // The single logo uses only the first ad unit's ad-choices URLs.
        if (!mShowOverlay && getAdUnits().size() > 0) {
            AdUnit adUnit = getAdUnits().get(0);

            CardNativeAdDecorator.decorateAdChoices(holder.vAdChoicesLogo, adUnit.getAdChoicesLogoUrl(),
                    adUnit.getAdChoicesClickUrl());
            mViewDecorator.fillDrawableResource(mContext, adUnit.getAdChoicesLogoUrl(),
                    holder.vAdChoicesLogo, null, 0, 0, false, false, getAnalyticsId());
        }
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return ViewHolder.class;
    }


    @Override
    public void onDetermineLayout() {
        if (mLayout == 0) {
            mLayout = R.layout.feed_item_card_grid;
        }
    }

    @Override
    public void trackCardShown() {
        // Shown events are posted only once per card instance; any later call returns here.
        if (mShown) {
            return;
        }

        // Builds the ad unit list if it does not exist yet; one event is
        // posted per ad unit, e.g. three ad products give three events.
        for (AdUnit unit : getAdUnits()) {
            CardEventData data = CardEventData.newBuilder(this)
                                              .analytics(unit.getAnalytics())
                                              .build();
            mBus.post(new CardShownEvent(data));
        }
        mShown = true;
    }

    @NonNull
    @Override
    public List<AdUnit> getAdUnits() {
        // collectAdList also stores the list it builds in mAdUnits, so only the first call builds
        // it.
        return (mAdUnits != null) ? (mAdUnits) : collectAdList();
    }

    @NonNull
    private List<AdUnit> collectAdList() {
        mAdUnits = new ArrayList<>();

        if (mProducts != null) {
            for (Product product : mProducts) {
                // A product whose package names are empty or null becomes an ad unit; a product
                // with any package names does not.
                if (TextUtils.isEmpty(product.getPackageNames())) {
                    mAdUnits.add(product);
                }
            }
        }

        return mAdUnits;
    }

    @Override
    public boolean isNativeAdvertisementCard() {
        // A card whose products all carry package names is not treated as a native ad card.
        return getAdUnits().size() > 0;
    }

    @Override
    public void setAnalytics(Analytics analytics) {
        // Each product receives the analytics because trackCardShown builds each event from
        // unit.getAnalytics().
        super.setAnalytics(analytics);

        if (mProducts != null) {
            for (Product product : mProducts) {
                product.setAnalytics(analytics);
            }
        }
    }

    @Override
    public boolean loadAdsFromCache(NativeAdCache cache) {
        // Stops at the first unit that fails, so the units after it are not loaded; an empty list
        // returns true.
        for (AdUnit unit : getAdUnits()) {
            if (!unit.loadAdFromCache(cache)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return {@link AdCard#LOADING_POLICY_ON_FEED_LOAD}
     */
    @Override
    public int getLoadingPolicy() {
        return LOADING_POLICY_ON_FEED_LOAD;
    }

    /**
     * @return {@link AdCard#CLICKABILITY_WHOLE_CARD}
     */
    @Override
    public int getClickability() {
        return CLICKABILITY_WHOLE_CARD;
    }

    @Override
    public int getAdChoiceLogoPosition() {
        return AdCard.ADCHOICE_POSITION_TOP;
    }

    /**
     * Holds the grid and ad-choices logo views, looked up by id from the bound layout.
     */
    public static class ViewHolder extends FeedItemViewHolder {

        RecyclerView vGridView;
        ImageView vAdChoicesLogo;

        public ViewHolder(View v) {
            super(v);
            vGridView = (RecyclerView) v.findViewById(R.id.grid);
            vAdChoicesLogo = (ImageView) v.findViewById(R.id.ad_choice_logo);
        }

        @Override
        public boolean isDecorated() {
            return true;
        }
    }

}
