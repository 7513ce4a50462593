/*
 * Describes one ad network entry by name, id and label, filled from JSON through Gson's serialized
 * names and passed between Android components as a Parcelable. The parcel constructor and
 * writeToParcel must handle the three strings in the same order, name then id then label, or the
 * values land in the wrong fields. Equality and hashing cover all three fields and accept null in
 * any of them.
 */
package com.avast.android.feed.nativead;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class NativeAdNetworkConfig implements Parcelable {

    @SerializedName("name")
    protected String mName;

    @SerializedName("id")
    protected String mId;

    @SerializedName("label")
    protected String mLabel;

    public String getName() {
        return mName;
    }

    @NonNull
    public String getId() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * The read order must mirror writeToParcel exactly, because parcel strings carry no field
     * tags.
     */
    protected NativeAdNetworkConfig(Parcel in) {
        mName = in.readString();
        mId = in.readString();
        mLabel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mId);
        dest.writeString(mLabel);
    }

    @Override
    public int describeContents() {
        // Returns no special content flags, since only plain strings are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<NativeAdNetworkConfig> CREATOR = new Parcelable.Creator<NativeAdNetworkConfig>() {
        @Override
        public NativeAdNetworkConfig createFromParcel(Parcel in) {
            return new NativeAdNetworkConfig(in);
        }

        @Override
        public NativeAdNetworkConfig[] newArray(int size) {
            return new NativeAdNetworkConfig[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NativeAdNetworkConfig that = (NativeAdNetworkConfig) o;

        // Null-safe comparison: two nulls count as equal, while one null and one value do not.
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;
        return mLabel != null ? mLabel.equals(that.mLabel) : that.mLabel == null;

    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiplier of 31, mapping null to 0, which keeps the
        // hash consistent with equals field by field.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mId != null ? mId.hashCode() : 0);
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "{ name: \"" + mName + "\", id: \"" + mId + "\", label: \"" + mLabel + "\"}";
    }
}
