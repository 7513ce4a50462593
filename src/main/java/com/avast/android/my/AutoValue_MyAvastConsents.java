/*
 * Adds Android Parcel support to the four nullable consent flags. Each flag is written as a marker
 * int, 1 for null and 0 for present. A present flag is followed by a second int, 1 for true and 0
 * for false. createFromParcel reads the flags back in the same order.
 */
package com.avast.android.my;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
final class AutoValue_MyAvastConsents extends $AutoValue_MyAvastConsents {
  public static final Parcelable.Creator<AutoValue_MyAvastConsents> CREATOR = new Parcelable.Creator<AutoValue_MyAvastConsents>() {
    @Override
    public AutoValue_MyAvastConsents createFromParcel(Parcel in) {
      // Each argument reads its marker before its value, and Java evaluates arguments left to
      // right, which keeps the reads aligned with the write order. For example, the ints 0 then 1
      // give TRUE, while a lone 1 gives null.
      return new AutoValue_MyAvastConsents(
          in.readInt() == 0 ? Boolean.valueOf(in.readInt() == 1) : (Boolean) null, 
          in.readInt() == 0 ? Boolean.valueOf(in.readInt() == 1) : (Boolean) null, 
          in.readInt() == 0 ? Boolean.valueOf(in.readInt() == 1) : (Boolean) null, 
          in.readInt() == 0 ? Boolean.valueOf(in.readInt() == 1) : (Boolean) null);
    }

    @Override
    public AutoValue_MyAvastConsents[] newArray(int size) {
      return new AutoValue_MyAvastConsents[size];
    }
  };

  AutoValue_MyAvastConsents(
      @Nullable Boolean productMarketing,
      @Nullable Boolean productDevelopment,
      @Nullable Boolean thirdPartyApplication,
      @Nullable Boolean thirdPartyAnalytics) {
    super(productMarketing, productDevelopment, thirdPartyApplication, thirdPartyAnalytics);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // A null flag takes one int and a present flag takes two, so the written length depends on how
    // many flags are set.
    if (productMarketing() == null) {
    dest.writeInt(1);
    } else {
    dest.writeInt(0);
    dest.writeInt((productMarketing()) ? 1 : 0);
    }
    if (productDevelopment() == null) {
    dest.writeInt(1);
    } else {
    dest.writeInt(0);
    dest.writeInt((productDevelopment()) ? 1 : 0);
    }
    if (thirdPartyApplications() == null) {
    dest.writeInt(1);
    } else {
    dest.writeInt(0);
    dest.writeInt((thirdPartyApplications()) ? 1 : 0);
    }
    if (thirdPartyAnalytics() == null) {
    dest.writeInt(1);
    } else {
    dest.writeInt(0);
    dest.writeInt((thirdPartyAnalytics()) ? 1 : 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
