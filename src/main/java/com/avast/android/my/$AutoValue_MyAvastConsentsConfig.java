/*
 * Immutable holder for a consents configuration: a GUID, an integer product id, brand, product
 * mode, partner id, device name, a MyAvastConsents and a ProductLicense. The constructor rejects
 * null for every reference field, and equals and hashCode both use all eight values. toBuilder
 * copies an instance into a Builder. The Builder collects fields through setters that also reject
 * null, lets callers read three of the fields back before building, and build reports every
 * missing field at once before creating an AutoValue_MyAvastConsentsConfig.
 */
package com.avast.android.my;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
abstract class $AutoValue_MyAvastConsentsConfig extends MyAvastConsentsConfig {
  private final String guid;
  private final int ipmProductId;
  private final String brand;
  private final String productMode;
  private final String partnerId;
  private final String deviceName;
  private final MyAvastConsents consents;
  private final ProductLicense productLicense;

  $AutoValue_MyAvastConsentsConfig(
      String guid,
      int ipmProductId,
      String brand,
      String productMode,
      String partnerId,
      String deviceName,
      MyAvastConsents consents,
      ProductLicense productLicense) {
    // The checks run in field order, so when several arguments are null only the first is named in
    // the exception. ipmProductId is a primitive and needs no check.
    if (guid == null) {
      throw new NullPointerException("Null guid");
    }
    this.guid = guid;
    this.ipmProductId = ipmProductId;
    if (brand == null) {
      throw new NullPointerException("Null brand");
    }
    this.brand = brand;
    if (productMode == null) {
      throw new NullPointerException("Null productMode");
    }
    this.productMode = productMode;
    if (partnerId == null) {
      throw new NullPointerException("Null partnerId");
    }
    this.partnerId = partnerId;
    if (deviceName == null) {
      throw new NullPointerException("Null deviceName");
    }
    this.deviceName = deviceName;
    if (consents == null) {
      throw new NullPointerException("Null consents");
    }
    this.consents = consents;
    if (productLicense == null) {
      throw new NullPointerException("Null productLicense");
    }
    this.productLicense = productLicense;
  }

  @NotNull
  @Override
  public String getGuid() {
    return guid;
  }

  @Override
  public int getIpmProductId() {
    return ipmProductId;
  }

  @NotNull
  @Override
  public String getBrand() {
    return brand;
  }

  @NotNull
  @Override
  public String getProductMode() {
    return productMode;
  }

  @NotNull
  @Override
  public String getPartnerId() {
    return partnerId;
  }

  @NotNull
  @Override
  public String getDeviceName() {
    return deviceName;
  }

  @NotNull
  @Override
  public MyAvastConsents getConsents() {
    return consents;
  }

  @NotNull
  @Override
  public ProductLicense getProductLicense() {
    return productLicense;
  }

  @Override
  public String toString() {
    // consents and productLicense are printed through their own toString.
    return "MyAvastConsentsConfig{"
        + "guid=" + guid + ", "
        + "ipmProductId=" + ipmProductId + ", "
        + "brand=" + brand + ", "
        + "productMode=" + productMode + ", "
        + "partnerId=" + partnerId + ", "
        + "deviceName=" + deviceName + ", "
        + "consents=" + consents + ", "
        + "productLicense=" + productLicense
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any MyAvastConsentsConfig is accepted, not just this class, and its values are read through
    // the getters, so another implementation holding equal values compares equal.
    if (o instanceof MyAvastConsentsConfig) {
      MyAvastConsentsConfig that = (MyAvastConsentsConfig) o;
      // The constructor checks guarantee these fields are non-null, so equals is called on them
      // directly.
      return this.guid.equals(that.getGuid())
           && this.ipmProductId == that.getIpmProductId()
           && this.brand.equals(that.getBrand())
           && this.productMode.equals(that.getProductMode())
           && this.partnerId.equals(that.getPartnerId())
           && this.deviceName.equals(that.getDeviceName())
           && this.consents.equals(that.getConsents())
           && this.productLicense.equals(that.getProductLicense());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each step multiplies by 1000003 and XORs in one field's hash, in the same
    // field order as equals, so equal configs get equal hashes. Int overflow wraps around.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= guid.hashCode();
    h$ *= 1000003;
    // The int is XORed in directly, as its own hash.
    h$ ^= ipmProductId;
    h$ *= 1000003;
    h$ ^= brand.hashCode();
    h$ *= 1000003;
    h$ ^= productMode.hashCode();
    h$ *= 1000003;
    h$ ^= partnerId.hashCode();
    h$ *= 1000003;
    h$ ^= deviceName.hashCode();
    h$ *= 1000003;
    h$ ^= consents.hashCode();
    h$ *= 1000003;
    h$ ^= productLicense.hashCode();
    return h$;
  }

  @Override
  public MyAvastConsentsConfig.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * ipmProductId is kept as an Integer so that null can mark it as not yet set, which a primitive
   * int cannot do.
   */
  static final class Builder extends MyAvastConsentsConfig.Builder {
    private String guid;
    private Integer ipmProductId;
    private String brand;
    private String productMode;
    private String partnerId;
    private String deviceName;
    private MyAvastConsents consents;
    private ProductLicense productLicense;
    Builder() {
    }
    /**
     * Copies every field from an existing config, so calling build() on an unchanged copy yields
     * an equal object.
     */
    private Builder(MyAvastConsentsConfig source) {
      this.guid = source.getGuid();
      this.ipmProductId = source.getIpmProductId();
      this.brand = source.getBrand();
      this.productMode = source.getProductMode();
      this.partnerId = source.getPartnerId();
      this.deviceName = source.getDeviceName();
      this.consents = source.getConsents();
      this.productLicense = source.getProductLicense();
    }
    @Override
    public MyAvastConsentsConfig.Builder setGuid(String guid) {
      if (guid == null) {
        throw new NullPointerException("Null guid");
      }
      this.guid = guid;
      return this;
    }
    @Override
    public MyAvastConsentsConfig.Builder setIpmProductId(int ipmProductId) {
      this.ipmProductId = ipmProductId;
      return this;
    }
    @Override
    public MyAvastConsentsConfig.Builder setBrand(String brand) {
      if (brand == null) {
        throw new NullPointerException("Null brand");
      }
      this.brand = brand;
      return this;
    }
    @Override
    public MyAvastConsentsConfig.Builder setProductMode(String productMode) {
      if (productMode == null) {
        throw new NullPointerException("Null productMode");
      }
      this.productMode = productMode;
      return this;
    }
    /**
     * Unlike the setters, this getter and the two below throw IllegalStateException instead of
     * returning null when the field is unset, so the value must be set before it is read.
     */
    @Override
    protected String getProductMode() {
      if (productMode == null) {
        throw new IllegalStateException("Property \"productMode\" has not been set");
      }
      return productMode;
    }
    @Override
    public MyAvastConsentsConfig.Builder setPartnerId(String partnerId) {
      if (partnerId == null) {
        throw new NullPointerException("Null partnerId");
      }
      this.partnerId = partnerId;
      return this;
    }
    @Override
    protected String getPartnerId() {
      if (partnerId == null) {
        throw new IllegalStateException("Property \"partnerId\" has not been set");
      }
      return partnerId;
    }
    @Override
    public MyAvastConsentsConfig.Builder setDeviceName(String deviceName) {
      if (deviceName == null) {
        throw new NullPointerException("Null deviceName");
      }
      this.deviceName = deviceName;
      return this;
    }
    /**
     * This one is public, unlike the other two builder getters, but it has the same unset check.
     */
    @Override
    public String getDeviceName() {
      if (deviceName == null) {
        throw new IllegalStateException("Property \"deviceName\" has not been set");
      }
      return deviceName;
    }
    @Override
    public MyAvastConsentsConfig.Builder setConsents(MyAvastConsents consents) {
      if (consents == null) {
        throw new NullPointerException("Null consents");
      }
      this.consents = consents;
      return this;
    }
    @Override
    public MyAvastConsentsConfig.Builder setProductLicense(ProductLicense productLicense) {
      if (productLicense == null) {
        throw new NullPointerException("Null productLicense");
      }
      this.productLicense = productLicense;
      return this;
    }
    @Override
    public MyAvastConsentsConfig build() {
      // The name of each unset field is appended with a leading space. For example, with only
      // brand and consents unset, the message is "Missing required properties: brand consents".
      String missing = "";
      if (guid == null) {
        missing += " guid";
      }
      if (ipmProductId == null) {
        missing += " ipmProductId";
      }
      if (brand == null) {
        missing += " brand";
      }
      if (productMode == null) {
        missing += " productMode";
      }
      if (partnerId == null) {
        missing += " partnerId";
      }
      if (deviceName == null) {
        missing += " deviceName";
      }
      if (consents == null) {
        missing += " consents";
      }
      if (productLicense == null) {
        missing += " productLicense";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // ipmProductId is unboxed here; the check above guarantees it is not null.
      return new AutoValue_MyAvastConsentsConfig(
          this.guid,
          this.ipmProductId,
          this.brand,
          this.productMode,
          this.partnerId,
          this.deviceName,
          this.consents,
          this.productLicense);
    }
  }
}
