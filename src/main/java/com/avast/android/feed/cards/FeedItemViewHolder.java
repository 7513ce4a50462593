/*
 * Base RecyclerView holder for feed cards. It exposes common views that subclasses may fill, with
 * only vTitle marked non-null. It also stores the card's analytics id and a swipe flag that
 * callers set, and offers onExitView and isDecorated as hooks for subclasses to override.
 */
package com.avast.android.feed.cards;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.avast.android.feed.view.AspectRatioFrameLayout;

public abstract class FeedItemViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    public TextView vTitle;

    @Nullable
    public TextView vText;

    @Nullable
    public AspectRatioFrameLayout vPosterContainer;

    @Nullable
    public TextView vAdvertiserName;

    private String mCardAnalyticsId;

    private boolean mIsSwipeEnabled;

    public FeedItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Does nothing by default; CardTrueBannerViewHolder overrides it to detach its banner view.
     */
    public void onExitView() {
        // when view holder is revoked from the container
    }

    public void setCardAnalyticsId(@NonNull String cardAnalyticsId) {
        mCardAnalyticsId = cardAnalyticsId;
    }

    public String getCardAnalyticsId() {
        return mCardAnalyticsId;
    }

    public boolean isSwipeEnabled() {
        return mIsSwipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        mIsSwipeEnabled = swipeEnabled;
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    public boolean isDecorated() {
        return false;
    }
}
