/*
 * Holds one native ad in a network-neutral form. Subclasses copy data from a network's ad object
 * into these protected fields. Text fields start as empty strings, the network starts as "N/A",
 * and images start as null. The image getters read URL and size from the Image fields and return
 * null or -1 when an image is absent. load hands this adapter to a ResourceResolver and keeps the
 * resolver's error message when loading fails. equals and hashCode are built from the same subset
 * of fields.
 */
package com.avast.android.feed.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;

import com.avast.android.feed.cards.Card;
import com.avast.android.feed.cards.LoadResource;
import com.avast.android.feed.cards.variables.OnCollectCardVariableListener;
import com.avast.android.feed.internal.ResourceResolver;
import com.avast.android.feed.nativead.image.Image;

public abstract class DefaultNativeAdAdapter implements NativeAdWrapper {

    @LoadResource(field = "mCoverImage")
    protected Image mCoverImage;
    @LoadResource(field = "mAdChoicesImage")
    protected Image mAdChoicesImage;
    protected String mAdChoicesClickUrl;
    @LoadResource(field = "mIcon")
    protected Image mIcon;
    @NonNull
    protected String mCallToAction = "";
    @NonNull
    protected String mBody = "";
    @NonNull
    protected String mTitle = "";
    @NonNull
    protected String mHeader = "";
    @NonNull
    protected String mNetwork = "N/A";
    /**
     * Stays 0 unless a subclass sets it, and hasRating treats 0 as "no rating".
     */
    protected double mRating = 0;
    protected String mError;
    protected Object mNativeAdObject;

    public DefaultNativeAdAdapter(@NonNull Object nativeAdObject) {
        mNativeAdObject = nativeAdObject;
    }

    @NonNull
    public String getNetwork() {
        return mNetwork;
    }

    @Nullable
    public String getLargeImageUrl() {
        return mCoverImage != null ? mCoverImage.getUrl() : null;
    }

    public int getLargeImageWidth() {
        // -1 stands for "unknown size"; it is returned when no cover image was set, and
        // getLargeImageHeight does the same.
        return mCoverImage != null ? mCoverImage.getWidth() : -1;
    }

    public int getLargeImageHeight() {
        return mCoverImage != null ? mCoverImage.getHeight() : -1;
    }

    @Nullable
    public String getIconUrl() {
        return mIcon != null ? mIcon.getUrl() : null;
    }

    @Nullable
    public String getAdChoicesUrl() {
        return mAdChoicesImage != null ? mAdChoicesImage.getUrl() : null;
    }

    @Nullable
    public String getAdChoicesClickUrl() {
        return mAdChoicesClickUrl;
    }

    @NonNull
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public String getCallToAction() {
        return mCallToAction;
    }

    public void doImpression() {
        // default implementation does nothing
    }

    @NonNull
    public String getBody() {
        return mBody;
    }

    public double getRating() {
        return mRating;
    }

    public boolean hasRating() {
        // The threshold also hides weak ratings: 4.0 gives true, while 3.4 or the default 0 gives
        // false.
        return mRating >= 3.5;
    }

    @Nullable
    public String getError() {
        return mError;
    }

    @Nullable
    public Object getNativeAdObject() {
        return mNativeAdObject;
    }

    @NonNull
    public SimpleArrayMap<String, String> getAdImpresionParams() {
        // The largeImage and icon entries hold null when the matching Image is absent. The
        // Facebook downloader attaches this map to its analytics as impression parameters.
        SimpleArrayMap<String, String> impressionParams = new SimpleArrayMap<>();
        impressionParams.put("body", mBody);
        impressionParams.put("title", mTitle);
        impressionParams.put("largeImage", getLargeImageUrl());
        impressionParams.put("icon", getIconUrl());
        return impressionParams;
    }

    public boolean isShort() {
        return false;
    }

    @Override
    public boolean isLoaded() {
        // The base class always reports not loaded; a subclass must override this to say
        // otherwise.
        return false;
    }

    @Override
    public boolean load(@NonNull ResourceResolver resourceResolver, @Nullable Card card, @Nullable OnCollectCardVariableListener onCollectCardVariableListener) {
        // The resolver's result is returned unchanged. mError is written only on failure and is
        // never cleared on success, so a message from an earlier failed load remains.
        boolean result = resourceResolver.load(this, card, onCollectCardVariableListener);

        if (!result) {
            mError = resourceResolver.getError();
        }

        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DefaultNativeAdAdapter that = (DefaultNativeAdAdapter) o;

        // Compares rating, cover image, icon, call to action, body, title and network. The
        // AdChoices data, header, error and wrapped ad object are ignored, so adapters around
        // different ad objects can still be equal. Double.compare treats NaN as equal to NaN and
        // 0.0 as different from -0.0.
        if (Double.compare(that.mRating, mRating) != 0) return false;
        if (mCoverImage != null ? !mCoverImage.equals(that.mCoverImage) : that.mCoverImage != null)
            return false;
        if (mIcon != null ? !mIcon.equals(that.mIcon) : that.mIcon != null) return false;
        if (!mCallToAction.equals(that.mCallToAction)) return false;
        if (!mBody.equals(that.mBody)) return false;
        if (!mTitle.equals(that.mTitle)) return false;
        return mNetwork.equals(that.mNetwork);

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Mixes exactly the fields equals compares, with multiplier 31, so equal adapters hash
        // equally. The rating is folded in by XOR-ing the high and low 32 bits of its bit pattern.
        result = (mCoverImage != null ? mCoverImage.hashCode() : 0);
        result = 31 * result + (mIcon != null ? mIcon.hashCode() : 0);
        result = 31 * result + mCallToAction.hashCode();
        result = 31 * result + mBody.hashCode();
        result = 31 * result + mTitle.hashCode();
        result = 31 * result + mNetwork.hashCode();
        temp = Double.doubleToLongBits(mRating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @NonNull
    @Override
    public String getHeader() {
        return mHeader;
    }

    @Override
    public void setOnClickListener(OnClickListener listener, View view) {
        // default implementation does nothing
    }

}
