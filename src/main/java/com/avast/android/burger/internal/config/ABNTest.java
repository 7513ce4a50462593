/*
 * Holds one A/B test as a name and its chosen variant, and moves it through an Android Parcel by
 * writing and reading the two strings in the same order. Equality and hashing use both strings and
 * treat null as a valid value.
 */
package com.avast.android.burger.internal.config;

import android.os.Parcel;
import android.os.Parcelable;

public final class ABNTest implements Parcelable {
    public final String mName;
    public final String mValue;

    /**
     * Reads the name, then the value, matching the write order in writeToParcel; changing only one
     * side would swap the two fields.
     */
    protected ABNTest(final android.os.Parcel source) {
        mName = source.readString();
        mValue = source.readString();
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "[test: " + mName + " variant: " + mValue + "]";
    }


    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mName);
        dest.writeString(mValue);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ABNTest abnTest = (ABNTest) o;

        if (mName != null ? !mName.equals(abnTest.mName) : abnTest.mName != null) return false;
        if (mValue != null ? !mValue.equals(abnTest.mValue) : abnTest.mValue != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // A null string adds 0, so a test with both fields null hashes to 0.
        int result = (mName != null ? mName.hashCode() : 0);
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ABNTest> CREATOR = new Creator<ABNTest>() {

        /*
         * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
         */
        @Override
        public ABNTest createFromParcel(final android.os.Parcel source) {
            // When the read position already sits at the end of the data, it rewinds to the start,
            // so a parcel that was just filled and not rewound can still be read back.
            if (source.dataPosition() == source.dataSize()) {
                source.setDataPosition(0);
            }

            return new ABNTest(source);
        }

        /*
         * @see android.os.Parcelable.Creator#newArray(int)
         */
        @Override
        public ABNTest[] newArray(final int size) {
            return new ABNTest[size];
        }
    };
}
