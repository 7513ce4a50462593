/*
 * Lets the license value holding a single license number travel in an Android Parcel.
 * writeToParcel writes just that one string, and CREATOR rebuilds the object by reading it back.
 * The two must change together if fields are ever added.
 */
package com.avast.android.my;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
final class AutoValue_IceProductLicense extends $AutoValue_IceProductLicense {
  public static final Parcelable.Creator<AutoValue_IceProductLicense> CREATOR = new Parcelable.Creator<AutoValue_IceProductLicense>() {
    @Override
    public AutoValue_IceProductLicense createFromParcel(Parcel in) {
      return new AutoValue_IceProductLicense(
          in.readString());
    }

    @Override
    public AutoValue_IceProductLicense[] newArray(int size) {
      return new AutoValue_IceProductLicense[size];
    }
  };

  AutoValue_IceProductLicense(
      String licenseNumber) {
    super(licenseNumber);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getLicenseNumber());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
