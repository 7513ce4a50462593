/*
 * Concrete request-payload class plus the Gson TypeAdapter that maps it to a JSON object with the
 * keys deviceName, license and consents. The nested license and consents are handed to adapters
 * obtained from the same Gson instance, so their JSON shape comes from whatever Gson resolves for
 * those types. Reading accepts keys in any order and leaves validation to the constructor.
 */
package com.avast.android.my.internal.backend.model;

import com.avast.android.my.MyAvastConsents;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

final class AutoValue_SetApplicationConsentsRequestPayload extends $AutoValue_SetApplicationConsentsRequestPayload {

  AutoValue_SetApplicationConsentsRequestPayload(
      @Nullable String deviceName,
      License license,
      MyAvastConsents consents) {
    super(deviceName, license, consents);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SetApplicationConsentsRequestPayload> {
    private final TypeAdapter<String> string_adapter;
    private final TypeAdapter<License> license_adapter;
    private final TypeAdapter<MyAvastConsents> myAvastConsents_adapter;

    public GsonTypeAdapter(Gson gson) {
      this.string_adapter = gson.getAdapter(String.class);
      // All three adapters are resolved once here and then reused for every read and write.
      this.license_adapter = gson.getAdapter(License.class);
      this.myAvastConsents_adapter = gson.getAdapter(MyAvastConsents.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, SetApplicationConsentsRequestPayload object) throws IOException {
      // A null payload is written as JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("deviceName");
      string_adapter.write(jsonWriter, object.deviceName());
      jsonWriter.name("license");
      // Nested objects are written by the delegated adapters; for example, the license appears as
      // its own object with a "type" key when Gson resolves License to the adapter in
      // AutoValue_License.
      license_adapter.write(jsonWriter, object.license());
      jsonWriter.name("consents");
      myAvastConsents_adapter.write(jsonWriter, object.consents());
      jsonWriter.endObject();
    }

    @Override
    public SetApplicationConsentsRequestPayload read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String deviceName = null;
      License license = null;
      MyAvastConsents consents = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // Explicit nulls are skipped, so a payload containing "license": null is treated like one
        // with no license key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "deviceName": {
            deviceName = string_adapter.read(jsonReader);
            break;
          }
          case "license": {
            license = license_adapter.read(jsonReader);
            break;
          }
          case "consents": {
            consents = myAvastConsents_adapter.read(jsonReader);
            break;
          }
          default: {
            // Unrecognised keys are skipped whole, including nested objects or arrays, so the
            // reader stays positioned at the next key.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A missing license or consents reaches the constructor as null and throws
      // NullPointerException; a missing deviceName is allowed.
      return new AutoValue_SetApplicationConsentsRequestPayload(deviceName, license, consents);
    }
  }
}
