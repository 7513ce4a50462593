/*
 * Holds the values of a RuntimeConfig in final fields set once by the private constructor, and
 * gives it value semantics through field-by-field equals, hashCode and toString. Instances are
 * made only through the nested Builder, which checks that flowIdKey and both opt-out flags were
 * set before constructing. toBuilder() copies an instance back into a Builder, so a changed config
 * is a new instance and the old one stays unchanged.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.tracking.ExternalTracker;

import java.util.List;

final class AutoValue_RuntimeConfig extends RuntimeConfig {

  private final String preloadFeedId;

  private final String interstitialFeedId;

  private final String bannerFeedId;

  /**
   * Stored as the reference that was passed in; equals and hashCode rely on the list's own
   * equality.
   */
  private final List<ExternalTracker> trackers;

  private final String flowIdKey;

  private final boolean promotionOptOut;

  private final boolean thirdPartyOptOut;

  /**
   * Only flowIdKey is checked for null here; the three feed IDs and trackers may be null, and the
   * booleans are primitives, so the Builder is what makes sure they were set.
   */
  private AutoValue_RuntimeConfig(
      @Nullable String preloadFeedId,
      @Nullable String interstitialFeedId,
      @Nullable String bannerFeedId,
      @Nullable List<ExternalTracker> trackers,
      String flowIdKey,
      boolean promotionOptOut,
      boolean thirdPartyOptOut) {
    this.preloadFeedId = preloadFeedId;
    this.interstitialFeedId = interstitialFeedId;
    this.bannerFeedId = bannerFeedId;
    this.trackers = trackers;
    if (flowIdKey == null) {
      throw new NullPointerException("Null flowIdKey");
    }
    this.flowIdKey = flowIdKey;
    this.promotionOptOut = promotionOptOut;
    this.thirdPartyOptOut = thirdPartyOptOut;
  }

  @Nullable
  @Override
  public String getPreloadFeedId() {
    return preloadFeedId;
  }

  @Nullable
  @Override
  public String getInterstitialFeedId() {
    return interstitialFeedId;
  }

  @Nullable
  @Override
  public String getBannerFeedId() {
    return bannerFeedId;
  }

  @Nullable
  @Override
  public List<ExternalTracker> getTrackers() {
    return trackers;
  }

  @NonNull
  @Override
  public String getFlowIdKey() {
    return flowIdKey;
  }

  @Override
  public boolean isPromotionOptOut() {
    return promotionOptOut;
  }

  @Override
  public boolean isThirdPartyOptOut() {
    return thirdPartyOptOut;
  }

  @Override
  public String toString() {
    return "RuntimeConfig{"
        + "preloadFeedId=" + preloadFeedId + ", "
        + "interstitialFeedId=" + interstitialFeedId + ", "
        + "bannerFeedId=" + bannerFeedId + ", "
        + "trackers=" + trackers + ", "
        + "flowIdKey=" + flowIdKey + ", "
        + "promotionOptOut=" + promotionOptOut + ", "
        + "thirdPartyOptOut=" + thirdPartyOptOut
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through getters against any RuntimeConfig, so this can equal a different
    // RuntimeConfig subclass with the same values; a null field matches only a null field.
    if (o instanceof RuntimeConfig) {
      RuntimeConfig that = (RuntimeConfig) o;
      return ((this.preloadFeedId == null) ? (that.getPreloadFeedId() == null) : this.preloadFeedId.equals(that.getPreloadFeedId()))
           && ((this.interstitialFeedId == null) ? (that.getInterstitialFeedId() == null) : this.interstitialFeedId.equals(that.getInterstitialFeedId()))
           && ((this.bannerFeedId == null) ? (that.getBannerFeedId() == null) : this.bannerFeedId.equals(that.getBannerFeedId()))
           && ((this.trackers == null) ? (that.getTrackers() == null) : this.trackers.equals(that.getTrackers()))
           && (this.flowIdKey.equals(that.getFlowIdKey()))
           && (this.promotionOptOut == that.isPromotionOptOut())
           && (this.thirdPartyOptOut == that.isThirdPartyOptOut());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes fields in declaration order by multiplying by 1000003 and XOR-ing the field's hash,
    // using 0 for null and 1231 or 1237 for true or false, so objects equal under equals get equal
    // hashes.
    int h = 1;
    h *= 1000003;
    h ^= (preloadFeedId == null) ? 0 : this.preloadFeedId.hashCode();
    h *= 1000003;
    h ^= (interstitialFeedId == null) ? 0 : this.interstitialFeedId.hashCode();
    h *= 1000003;
    h ^= (bannerFeedId == null) ? 0 : this.bannerFeedId.hashCode();
    h *= 1000003;
    h ^= (trackers == null) ? 0 : this.trackers.hashCode();
    h *= 1000003;
    h ^= this.flowIdKey.hashCode();
    h *= 1000003;
    h ^= promotionOptOut ? 1231 : 1237;
    h *= 1000003;
    h ^= thirdPartyOptOut ? 1231 : 1237;
    return h;
  }

  @Override
  public RuntimeConfig.Builder toBuilder() {
    // The new Builder starts with every property of this instance, so build() on it succeeds
    // without further setters.
    return new AutoValue_RuntimeConfig.Builder(this);
  }

  /**
   * Keeps the two flags boxed so that null can mark a property that was never set.
   */
  static final class Builder extends RuntimeConfig.Builder {
    private String preloadFeedId;
    private String interstitialFeedId;
    private String bannerFeedId;
    private List<ExternalTracker> trackers;
    private String flowIdKey;
    private Boolean promotionOptOut;
    private Boolean thirdPartyOptOut;
    Builder() {
    }
    Builder(RuntimeConfig source) {
      this.preloadFeedId = source.getPreloadFeedId();
      this.interstitialFeedId = source.getInterstitialFeedId();
      this.bannerFeedId = source.getBannerFeedId();
      this.trackers = source.getTrackers();
      this.flowIdKey = source.getFlowIdKey();
      this.promotionOptOut = source.isPromotionOptOut();
      this.thirdPartyOptOut = source.isThirdPartyOptOut();
    }
    @Override
    public RuntimeConfig.Builder setPreloadFeedId(@Nullable String preloadFeedId) {
      this.preloadFeedId = preloadFeedId;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setInterstitialFeedId(@Nullable String interstitialFeedId) {
      this.interstitialFeedId = interstitialFeedId;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setBannerFeedId(@Nullable String bannerFeedId) {
      this.bannerFeedId = bannerFeedId;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setTrackers(@Nullable List<ExternalTracker> trackers) {
      this.trackers = trackers;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setFlowIdKey(String flowIdKey) {
      this.flowIdKey = flowIdKey;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setPromotionOptOut(boolean promotionOptOut) {
      this.promotionOptOut = promotionOptOut;
      return this;
    }
    @Override
    public RuntimeConfig.Builder setThirdPartyOptOut(boolean thirdPartyOptOut) {
      this.thirdPartyOptOut = thirdPartyOptOut;
      return this;
    }
    @Override
    public RuntimeConfig build() {
      // Collects the names of all unset required properties before failing; e.g., with flowIdKey
      // and thirdPartyOptOut unset the message reads "Missing required properties: flowIdKey
      // thirdPartyOptOut". The feed IDs and trackers may stay null.
      String missing = "";
      if (this.flowIdKey == null) {
        missing += " flowIdKey";
      }
      if (this.promotionOptOut == null) {
        missing += " promotionOptOut";
      }
      if (this.thirdPartyOptOut == null) {
        missing += " thirdPartyOptOut";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The two Booleans are unboxed here; the checks above guarantee they are non-null at this
      // point.
      return new AutoValue_RuntimeConfig(
          this.preloadFeedId,
          this.interstitialFeedId,
          this.bannerFeedId,
          this.trackers,
          this.flowIdKey,
          this.promotionOptOut,
          this.thirdPartyOptOut);
    }
  }

}
