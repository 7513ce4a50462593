/*
 * Base for card actions that carry a label and a color. Gson fills the raw "label" and "color"
 * strings, and load passes the action to a ResourceResolver and records whether that succeeded.
 * The getters return the transient label and StyleColor fields, which Gson neither reads nor
 * writes.
 */
package com.avast.android.feed.actions;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.LoadResource;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.style.StyleColor;
import com.google.gson.annotations.SerializedName;

public abstract class AbstractCardAction implements CardAction {

    protected transient boolean mIsLoaded;

    protected transient String mLabel;

    @SerializedName("label")
    @LoadResource(field = "mLabel")
    protected String mLabelRes;

    protected transient StyleColor mStyleColor;

    @SerializedName("color")
    @LoadResource(field = "mStyleColor")
    protected String mColor;

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resourceResolver, @Nullable Card card, @Nullable OnCollectCardVariableListener onCollectCardVariableListener) {
        mIsLoaded = resourceResolver.load(this, card, onCollectCardVariableListener);
        return mIsLoaded;
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    @Override
    @Nullable
    public StyleColor getColor() {
        return mStyleColor;
    }
}
