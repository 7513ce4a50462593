/*
 * Supplies the Gson JSON mapping for MyAvastConsents, which holds four nullable Boolean consent
 * flags. The abstract class only passes the four flags to its superclass constructor.
 * GsonTypeAdapter writes them as one JSON object with short keys and reads such an object back
 * into an AutoValue_MyAvastConsents, the concrete subclass that also adds Parcel support.
 */
package com.avast.android.my;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

@SuppressWarnings("ALL")
abstract class $AutoValue_MyAvastConsents extends $$AutoValue_MyAvastConsents {
  $AutoValue_MyAvastConsents(
      @Nullable Boolean productMarketing,
      @Nullable Boolean productDevelopment,
      @Nullable Boolean thirdPartyApplication,
      @Nullable Boolean thirdPartyAnalytics) {
    super(productMarketing, productDevelopment, thirdPartyApplication, thirdPartyAnalytics);
  }

  /**
   * The keys prodMkt, prodDev, 3rdPartyApps and 3rdPartyAnalyt are spelled out in both write and
   * read, so a key renamed in only one place breaks round-tripping of stored JSON.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<MyAvastConsents> {

    public GsonTypeAdapter(Gson gson) {
      // One Boolean adapter is fetched from the given Gson at construction and serves all four
      // fields on every call.
      boolean__adapter = gson.getAdapter(Boolean.class);
    }

    @Override public void write(JsonWriter jsonWriter, MyAvastConsents object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("prodMkt");
      // A null flag is passed to the Boolean adapter unchanged; whether a null member then appears
      // in the output depends on the JsonWriter's serializeNulls setting.
      boolean__adapter.write(jsonWriter, object.productMarketing());
      jsonWriter.name("prodDev");
      boolean__adapter.write(jsonWriter, object.productDevelopment());
      jsonWriter.name("3rdPartyApps");
      boolean__adapter.write(jsonWriter, object.thirdPartyApplications());
      jsonWriter.name("3rdPartyAnalyt");
      boolean__adapter.write(jsonWriter, object.thirdPartyAnalytics());
      jsonWriter.endObject();
    }
    @Override public MyAvastConsents read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // A key absent from the input leaves its flag null, so {"prodMkt":true} gives marketing true
      // and the other three flags null.
      Boolean readProductMarketing = null;
      Boolean readProductDevelopment = null;
      Boolean readThirdPartyApplication = null;
      Boolean readThirdPartyAnalytics = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is consumed and skipped, which gives the same result as an absent
        // key.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "prodMkt": {
            readProductMarketing = boolean__adapter.read(jsonReader);
            break;
          }
          case "prodDev": {
            readProductDevelopment = boolean__adapter.read(jsonReader);
            break;
          }
          case "3rdPartyApps": {
            readThirdPartyApplication = boolean__adapter.read(jsonReader);
            break;
          }
          case "3rdPartyAnalyt": {
            readThirdPartyAnalytics = boolean__adapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown keys have their value skipped, so extra fields in the input do not make
            // reading fail.
            jsonReader.skipValue();
            break;
          }}
      }
      jsonReader.endObject();
      return new AutoValue_MyAvastConsents(
          readProductMarketing,
          readProductDevelopment,
          readThirdPartyApplication,
          readThirdPartyAnalytics);
    }
    private final TypeAdapter<Boolean> boolean__adapter;
  }
}
