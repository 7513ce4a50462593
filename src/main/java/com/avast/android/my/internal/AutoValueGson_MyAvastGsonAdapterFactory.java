/*
 * Routes Gson adapter requests for seven known value types to each type's own static
 * typeAdapter(gson) method, and declines every other type. Gson calls create for each type it
 * needs to read or write. The raw class is tested against each known type in turn, and the first
 * match's adapter is returned, cast to the requested generic type.
 */
package com.avast.android.my.internal;

import com.avast.android.my.AlphaProductLicense;
import com.avast.android.my.GoogleProductLicense;
import com.avast.android.my.IceProductLicense;
import com.avast.android.my.MyAvastConsents;
import com.avast.android.my.MyAvastConsentsConfig;
import com.avast.android.my.internal.backend.model.License;
import com.avast.android.my.internal.backend.model.SetApplicationConsentsRequestPayload;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class AutoValueGson_MyAvastGsonAdapterFactory extends MyAvastGsonAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<? super T> rawType = type.getRawType();
    // isAssignableFrom also matches subclasses, so a concrete subclass of one of these types gets
    // the adapter of its first matching supertype in this order.
    if (IceProductLicense.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) IceProductLicense.typeAdapter(gson);
    }
    if (GoogleProductLicense.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) GoogleProductLicense.typeAdapter(gson);
    }
    if (MyAvastConsentsConfig.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MyAvastConsentsConfig.typeAdapter(gson);
    }
    if (MyAvastConsents.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) MyAvastConsents.typeAdapter(gson);
    }
    if (SetApplicationConsentsRequestPayload.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SetApplicationConsentsRequestPayload.typeAdapter(gson);
    }
    if (License.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) License.typeAdapter(gson);
    }
    if (AlphaProductLicense.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) AlphaProductLicense.typeAdapter(gson);
    }
    // Returning null tells Gson that this factory does not handle the type, so Gson moves on to
    // the next registered factory.
    return null;
  }
}
