/*
 * Immutable value holder for a license record with one required type and four optional strings,
 * supplying the accessors, equality, hashing and string form for the abstract License. The Gson
 * adapter subclass constructs it after reading JSON. Field-by-field equality makes two licenses
 * with the same values equal, whichever License implementation holds them.
 */
package com.avast.android.my.internal.backend.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class $AutoValue_License extends License {

  private final String licenseType;
  private final String walletKey;
  private final String containerId;
  private final String orderId;
  private final String licenseNumber;

  $AutoValue_License(
      String licenseType,
      @Nullable String walletKey,
      @Nullable String containerId,
      @Nullable String orderId,
      @Nullable String licenseNumber) {
    // licenseType is the only required field; a null here fails construction immediately, while
    // the other four may stay null.
    if (licenseType == null) {
      throw new NullPointerException("Null licenseType");
    }
    this.licenseType = licenseType;
    this.walletKey = walletKey;
    this.containerId = containerId;
    this.orderId = orderId;
    this.licenseNumber = licenseNumber;
  }

  /**
   * The JSON key is "type", not the accessor name; the adapter in AutoValue_License writes and
   * reads the same key.
   */
  @SerializedName("type")
  @Override
  public @NotNull String licenseType() {
    return licenseType;
  }

  @Override
  @Nullable
  public String walletKey() {
    return walletKey;
  }

  @Override
  @Nullable
  public String containerId() {
    return containerId;
  }

  @Override
  @Nullable
  public String orderId() {
    return orderId;
  }

  @Override
  @Nullable
  public String licenseNumber() {
    return licenseNumber;
  }

  @Override
  public String toString() {
    return "License{"
         + "licenseType=" + licenseType + ", "
         + "walletKey=" + walletKey + ", "
         + "containerId=" + containerId + ", "
         + "orderId=" + orderId + ", "
         + "licenseNumber=" + licenseNumber
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors rather than its fields, so any License
    // implementation with equal values is equal; nullable fields match when both are null.
    if (o instanceof License) {
      License that = (License) o;
      return (this.licenseType.equals(that.licenseType()))
           && (this.walletKey == null ? that.walletKey() == null : this.walletKey.equals(that.walletKey()))
           && (this.containerId == null ? that.containerId() == null : this.containerId.equals(that.containerId()))
           && (this.orderId == null ? that.orderId() == null : this.orderId.equals(that.orderId()))
           && (this.licenseNumber == null ? that.licenseNumber() == null : this.licenseNumber.equals(that.licenseNumber()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and then XORs in the next field's hash, with null
    // contributing 0, so field order affects the result; for a license with only a type, the last
    // four steps only multiply.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= licenseType.hashCode();
    h$ *= 1000003;
    h$ ^= (walletKey == null) ? 0 : walletKey.hashCode();
    h$ *= 1000003;
    h$ ^= (containerId == null) ? 0 : containerId.hashCode();
    h$ *= 1000003;
    h$ ^= (orderId == null) ? 0 : orderId.hashCode();
    h$ *= 1000003;
    h$ ^= (licenseNumber == null) ? 0 : licenseNumber.hashCode();
    return h$;
  }

}
