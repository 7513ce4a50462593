/*
 * Immutable configuration holding an Android Context, an OkHttpClient and a backend URL string.
 * Because the constructor is private, instances come only from the nested Builder. The Builder's
 * setters reject null, and build lists every field still unset in one IllegalStateException.
 * equals, hashCode and toString all use the three values.
 */
package com.avast.android.my;

import android.content.Context;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("ALL")
final class AutoValue_MyAvastConfig extends MyAvastConfig {
  private final Context context;
  private final OkHttpClient okHttpClient;
  private final String backendUrl;

  /**
   * Does no null checks itself; it relies on the Builder's setters and build, its only caller.
   */
  private AutoValue_MyAvastConfig(
      Context context,
      OkHttpClient okHttpClient,
      String backendUrl) {
    this.context = context;
    this.okHttpClient = okHttpClient;
    this.backendUrl = backendUrl;
  }

  @NotNull
  @Override
  public Context getContext() {
    return context;
  }

  @NotNull
  @Override
  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  @NotNull
  @Override
  public String getBackendUrl() {
    return backendUrl;
  }

  @Override
  public String toString() {
    return "MyAvastConfig{"
        + "context=" + context + ", "
        + "okHttpClient=" + okHttpClient + ", "
        + "backendUrl=" + backendUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MyAvastConfig) {
      MyAvastConfig that = (MyAvastConfig) o;
      // Values are read through the getters, so any MyAvastConfig holding equal values matches.
      return this.context.equals(that.getContext())
           && this.okHttpClient.equals(that.getOkHttpClient())
           && this.backendUrl.equals(that.getBackendUrl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme, in the same field order as equals, so
    // equal configs hash equally.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= okHttpClient.hashCode();
    h$ *= 1000003;
    h$ ^= backendUrl.hashCode();
    return h$;
  }

  static final class Builder extends MyAvastConfig.Builder {
    private Context context;
    private OkHttpClient okHttpClient;
    private String backendUrl;
    Builder() {
    }
    @Override
    public MyAvastConfig.Builder setContext(Context context) {
      if (context == null) {
        throw new NullPointerException("Null context");
      }
      this.context = context;
      return this;
    }
    @Override
    protected MyAvastConfig.Builder setOkHttpClient(OkHttpClient okHttpClient) {
      if (okHttpClient == null) {
        throw new NullPointerException("Null okHttpClient");
      }
      this.okHttpClient = okHttpClient;
      return this;
    }
    @Override
    public MyAvastConfig.Builder setBackendUrl(String backendUrl) {
      if (backendUrl == null) {
        throw new NullPointerException("Null backendUrl");
      }
      this.backendUrl = backendUrl;
      return this;
    }
    @Override
    public MyAvastConfig build() {
      // For example, with only context set, the message is "Missing required properties:
      // okHttpClient backendUrl".
      String missing = "";
      if (context == null) {
        missing += " context";
      }
      if (okHttpClient == null) {
        missing += " okHttpClient";
      }
      if (backendUrl == null) {
        missing += " backendUrl";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MyAvastConfig(
          this.context,
          this.okHttpClient,
          this.backendUrl);
    }
  }

}
