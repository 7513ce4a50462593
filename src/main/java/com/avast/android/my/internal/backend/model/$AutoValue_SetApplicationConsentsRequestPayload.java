/*
 * Immutable request body pairing an optional device name with a required license and consent set,
 * providing accessors, value equality, hashing and a string form for the abstract payload type.
 * The concrete subclass's Gson adapter builds instances from parsed JSON, so the null checks in
 * this constructor decide which incomplete payloads are rejected.
 */
package com.avast.android.my.internal.backend.model;

import com.avast.android.my.MyAvastConsents;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class $AutoValue_SetApplicationConsentsRequestPayload extends SetApplicationConsentsRequestPayload {

  private final String deviceName;
  private final License license;
  private final MyAvastConsents consents;

  $AutoValue_SetApplicationConsentsRequestPayload(
      @Nullable String deviceName,
      License license,
      MyAvastConsents consents) {
    this.deviceName = deviceName;
    // license and consents must be non-null; a missing one throws NullPointerException naming the
    // field, while deviceName may be null.
    if (license == null) {
      throw new NullPointerException("Null license");
    }
    this.license = license;
    if (consents == null) {
      throw new NullPointerException("Null consents");
    }
    this.consents = consents;
  }

  @Nullable
  @Override
  public String deviceName() {
    return deviceName;
  }

  @NotNull
  @Override
  public License license() {
    return license;
  }

  @NotNull
  @Override
  public MyAvastConsents consents() {
    return consents;
  }

  @Override
  public String toString() {
    return "SetApplicationConsentsRequestPayload{"
         + "deviceName=" + deviceName + ", "
         + "license=" + license + ", "
         + "consents=" + consents
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SetApplicationConsentsRequestPayload) {
      SetApplicationConsentsRequestPayload that = (SetApplicationConsentsRequestPayload) o;
      // Equality delegates to License.equals and MyAvastConsents.equals for the nested values;
      // only deviceName needs a null check.
      return (this.deviceName == null ? that.deviceName() == null : this.deviceName.equals(that.deviceName()))
           && (this.license.equals(that.license()))
           && (this.consents.equals(that.consents()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme as License, with a null deviceName
    // contributing 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (deviceName == null) ? 0 : deviceName.hashCode();
    h$ *= 1000003;
    h$ ^= license.hashCode();
    h$ *= 1000003;
    h$ ^= consents.hashCode();
    return h$;
  }

}
