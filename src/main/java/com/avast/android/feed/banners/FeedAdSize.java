/*
 * Holds an optional banner width and height, filled by Gson from feed JSON and able to pass
 * through a Parcel. The getters fall back to dimension resources when a value is missing. Parcel
 * round-trips use -1 for a null field. Equality and hashing treat a null field as a value of its
 * own.
 */
package com.avast.android.feed.banners;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.R;
import com.google.gson.annotations.SerializedName;

public class FeedAdSize implements Parcelable {

    @SerializedName("width")
    @Nullable
    Integer mWidth;

    @SerializedName("height")
    @Nullable
    Integer mHeight;

    /**
     * Reads the fields in the order writeToParcel wrote them, width then height. Because -1
     * becomes null, a real stored -1 also comes back as null.
     */
    protected FeedAdSize(Parcel in) {
        int width = in.readInt();
        if (width != -1) {
            mWidth = width;
        }

        int height = in.readInt();
        if (height != -1) {
            mHeight = height;
        }
    }

    @NonNull
    public Integer getWidth(Context context) {
        // Falls back to the default forced width dimension, which getDimensionPixelSize returns in
        // pixels, not dp.
        return mWidth != null ? mWidth : (int) context.getResources().getDimensionPixelSize(R.dimen.feed_banner_default_forced_width);
    }

    @NonNull
    public Integer getHeight(Context context) {
        return mHeight != null ? mHeight : (int) context.getResources().getDimensionPixelSize(R.dimen.feed_banner_default_forced_height);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order, width then height, that the Parcel constructor reads.
        dest.writeInt(mWidth != null ? mWidth : -1);
        dest.writeInt(mHeight != null ? mHeight : -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FeedAdSize> CREATOR = new Creator<FeedAdSize>() {
        @Override
        public FeedAdSize createFromParcel(Parcel in) {
            return new FeedAdSize(in);
        }

        @Override
        public FeedAdSize[] newArray(int size) {
            return new FeedAdSize[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeedAdSize that = (FeedAdSize) o;

        if (mWidth != null ? !mWidth.equals(that.mWidth) : that.mWidth != null) return false;
        return mHeight != null ? mHeight.equals(that.mHeight) : that.mHeight == null;

    }

    @Override
    public int hashCode() {
        int result = (mWidth != null ? mWidth.hashCode() : 0);
        result = 31 * result + (mHeight != null ? mHeight.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FeedAdSize{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
