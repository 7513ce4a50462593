/*
 * Makes the alpha license value, with an optional product edition, a wallet key and a container
 * id, passable through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order: edition marker, edition if present, wallet key, container id.
 */
package com.avast.android.my;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
final class AutoValue_AlphaProductLicense extends $AutoValue_AlphaProductLicense {
  public static final Parcelable.Creator<AutoValue_AlphaProductLicense> CREATOR = new Parcelable.Creator<AutoValue_AlphaProductLicense>() {
    @Override
    public AutoValue_AlphaProductLicense createFromParcel(Parcel in) {
      // A leading 0 means an edition string follows; a 1 means the edition was null and nothing
      // else was written for it.
      return new AutoValue_AlphaProductLicense(
          in.readInt() == 0 ? in.readString() : (String) null, 
          in.readString(), 
          in.readString());
    }

    @Override
    public AutoValue_AlphaProductLicense[] newArray(int size) {
      return new AutoValue_AlphaProductLicense[size];
    }
  };

  AutoValue_AlphaProductLicense(
      @Nullable String productEdition,
      String walletKey,
      String containerId) {
    super(productEdition, walletKey, containerId);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (getProductEdition() == null) {
    dest.writeInt(1);
    } else {
    dest.writeInt(0);
    dest.writeString(getProductEdition());
    }
    dest.writeString(getWalletKey());
    dest.writeString(getContainerId());
  }

  @Override
  public int describeContents() {
    return 0;
  }

}
