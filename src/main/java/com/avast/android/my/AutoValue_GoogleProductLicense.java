/*
 * Lets the license value holding a single order id travel in an Android Parcel. writeToParcel
 * writes just that one string, and CREATOR rebuilds the object by reading it back. The two must
 * change together if fields are ever added.
 */
package com.avast.android.my;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("ALL")
final class AutoValue_GoogleProductLicense extends $AutoValue_GoogleProductLicense {
  public static final Parcelable.Creator<AutoValue_GoogleProductLicense> CREATOR = new Parcelable.Creator<AutoValue_GoogleProductLicense>() {
    @Override
    public AutoValue_GoogleProductLicense createFromParcel(Parcel in) {
      return new AutoValue_GoogleProductLicense(
          in.readString());
    }

    @Override
    public AutoValue_GoogleProductLicense[] newArray(int size) {
      return new AutoValue_GoogleProductLicense[size];
    }
  };

  AutoValue_GoogleProductLicense(
      String orderId) {
    super(orderId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(getOrderId());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
