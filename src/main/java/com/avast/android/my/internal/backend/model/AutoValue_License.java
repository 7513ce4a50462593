/*
 * Concrete License class plus the Gson TypeAdapter that converts it to and from a JSON object with
 * the keys type, walletKey, containerId, orderId and licenseNumber. Writing emits every field in a
 * fixed order through one String adapter. Reading collects whichever known keys appear, in any
 * order, and then passes them to the constructor, which enforces the required type.
 */
package com.avast.android.my.internal.backend.model;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

final class AutoValue_License extends $AutoValue_License {

  AutoValue_License(
      String licenseType,
      @Nullable String walletKey,
      @Nullable String containerId,
      @Nullable String orderId,
      @Nullable String licenseNumber) {
    super(licenseType, walletKey, containerId, orderId, licenseNumber);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<License> {
    private final TypeAdapter<String> string_adapter;

    public GsonTypeAdapter(Gson gson) {
      // The String adapter is looked up once per adapter instance and reused for every field.
      this.string_adapter = gson.getAdapter(String.class);
    }

    @Override
    public void write(JsonWriter jsonWriter, License object) throws IOException {
      // A null License is written as JSON null rather than as an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("type");
      string_adapter.write(jsonWriter, object.licenseType());
      jsonWriter.name("walletKey");
      // Optional fields are written even when null: the String adapter emits JSON null, and
      // whether the name/null pair is kept depends on the writer's null-serialization setting.
      string_adapter.write(jsonWriter, object.walletKey());
      jsonWriter.name("containerId");
      string_adapter.write(jsonWriter, object.containerId());
      jsonWriter.name("orderId");
      string_adapter.write(jsonWriter, object.orderId());
      jsonWriter.name("licenseNumber");
      string_adapter.write(jsonWriter, object.licenseNumber());
      jsonWriter.endObject();
    }

    @Override
    public License read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String licenseType = null;
      String walletKey = null;
      String containerId = null;
      String orderId = null;
      String licenseNumber = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is consumed and leaves the field at its default null, the same as
        // an absent key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "type": {
            licenseType = string_adapter.read(jsonReader);
            break;
          }
          case "walletKey": {
            walletKey = string_adapter.read(jsonReader);
            break;
          }
          case "containerId": {
            containerId = string_adapter.read(jsonReader);
            break;
          }
          case "orderId": {
            orderId = string_adapter.read(jsonReader);
            break;
          }
          case "licenseNumber": {
            licenseNumber = string_adapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped, so extra fields in the input do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If "type" was missing or null, licenseType is still null here, and the constructor throws
      // NullPointerException instead of returning a partial License.
      return new AutoValue_License(licenseType, walletKey, containerId, orderId, licenseNumber);
    }
  }
}
