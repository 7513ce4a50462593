/*
 * Describes a card built in code rather than parsed from JSON. It is identified by a match id and
 * renders with a caller-given layout and view holder class. The constructor fills the fields that
 * JSON would otherwise supply, and the condition list starts empty and mutable. load delegates to
 * loadInternal and, on success only, marks the card loaded and posts the loaded event.
 */
package com.avast.android.feed.cards;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;

import java.util.LinkedList;

public abstract class AbstractCustomCard extends AbstractCard {

    private String mMatchId;
    protected final Class<? extends FeedItemViewHolder> mViewHolderClass;

    /**
     * Because the layout is set here, an onDetermineLayout that keeps a non-zero layout leaves it
     * unchanged. An empty condition list makes hasCondition false until conditions are added.
     */
    public AbstractCustomCard(@NonNull String matchId, @NonNull Class<? extends FeedItemViewHolder> viewAdapterClass,
                              @LayoutRes int layout) {
        mMatchId = matchId;
        mViewHolderClass = viewAdapterClass;
        mLayout = layout;
        mWeight = 1;
        mConditions = new LinkedList<>();
    }

    public String getMatchId() {
        return mMatchId;
    }

    @Override
    public String getAnalyticsId() {
        return mAnalyticsId;
    }

    public void setAnalyticsId(String analyticsId) {
        mAnalyticsId = analyticsId;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public int getLayout() {
        return mLayout;
    }

    @Override
    public Class<? extends FeedItemViewHolder> getViewHolderClass() {
        return mViewHolderClass;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resourceResolver, @Nullable Card previousCard, @Nullable OnCollectCardVariableListener l) {
        // A false result leaves mIsLoaded unchanged and posts no event.
        boolean result = loadInternal();
        if (result) {
            mIsLoaded = true;
            trackCardLoaded();
        }
        return result;
    }

    @Override
    public String toString() {
        return "Custom card: [ analytics id: " + mAnalyticsId + " ]";
    }

    /**
     *
     * @return (optionally) specific analytics ID for custom card
     */
    public String getCustomCardAnalyticsId() {
        // The default returns null, meaning there is no specific id.
        return null;
    }

    protected boolean loadInternal() {
        return true;
    }
}
