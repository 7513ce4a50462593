/*
 * Concrete consents configuration class plus its Gson adapter, which writes all eight fields as
 * one JSON object and reads such an object back into a new instance. Field values are handed to
 * the adapters Gson supplies for String, Integer, MyAvastConsents and ProductLicense. The JSON
 * shape of the nested consents and license therefore comes from whatever adapters Gson resolves
 * for those types.
 */
package com.avast.android.my;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

@SuppressWarnings("ALL")
final class AutoValue_MyAvastConsentsConfig extends $AutoValue_MyAvastConsentsConfig {

  AutoValue_MyAvastConsentsConfig(
      String guid,
      int ipmProductId,
      String brand,
      String productMode,
      String partnerId,
      String deviceName,
      MyAvastConsents consents,
      ProductLicense productLicense) {
    super(guid, ipmProductId, brand, productMode, partnerId, deviceName, consents, productLicense);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<MyAvastConsentsConfig> {

    public GsonTypeAdapter(Gson gson) {
      // The four adapters are looked up once, at construction, and reused on every write and read.
      string_adapter = gson.getAdapter(String.class);
      int__adapter = gson.getAdapter(Integer.class);
      myAvastConsents_adapter = gson.getAdapter(MyAvastConsents.class);
      productLicense_adapter = gson.getAdapter(ProductLicense.class);
    }

    @Override public void write(JsonWriter jsonWriter, MyAvastConsentsConfig object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("guid");
      string_adapter.write(jsonWriter, object.getGuid());
      jsonWriter.name("ipmProductId");
      // The int is boxed to an Integer so it can go through the Integer adapter.
      int__adapter.write(jsonWriter, object.getIpmProductId());
      jsonWriter.name("brand");
      string_adapter.write(jsonWriter, object.getBrand());
      jsonWriter.name("productMode");
      string_adapter.write(jsonWriter, object.getProductMode());
      jsonWriter.name("partnerId");
      string_adapter.write(jsonWriter, object.getPartnerId());
      jsonWriter.name("deviceName");
      string_adapter.write(jsonWriter, object.getDeviceName());
      jsonWriter.name("consents");
      myAvastConsents_adapter.write(jsonWriter, object.getConsents());
      jsonWriter.name("productLicense");
      // The license is written by the adapter Gson resolves for the declared ProductLicense type,
      // so its JSON form depends on what is registered for that type.
      productLicense_adapter.write(jsonWriter, object.getProductLicense());
      jsonWriter.endObject();
    }
    @Override public MyAvastConsentsConfig read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String readGuid = null;
      // Starts at 0, so a missing or null ipmProductId comes back as 0 instead of causing an
      // error.
      int readIpmProductId = 0;
      String readBrand = null;
      String readProductMode = null;
      String readPartnerId = null;
      String readDeviceName = null;
      MyAvastConsents readConsents = null;
      ProductLicense readProductLicense = null;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit JSON null is skipped, so the field keeps its starting value: null for
        // references and 0 for ipmProductId.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "guid": {
            readGuid = string_adapter.read(jsonReader);
            break;
          }
          case "ipmProductId": {
            // Unboxed on assignment; a JSON null never reaches here because it was skipped above.
            readIpmProductId = int__adapter.read(jsonReader);
            break;
          }
          case "brand": {
            readBrand = string_adapter.read(jsonReader);
            break;
          }
          case "productMode": {
            readProductMode = string_adapter.read(jsonReader);
            break;
          }
          case "partnerId": {
            readPartnerId = string_adapter.read(jsonReader);
            break;
          }
          case "deviceName": {
            readDeviceName = string_adapter.read(jsonReader);
            break;
          }
          case "consents": {
            readConsents = myAvastConsents_adapter.read(jsonReader);
            break;
          }
          case "productLicense": {
            readProductLicense = productLicense_adapter.read(jsonReader);
            break;
          }
          default: {
            // Unknown keys are skipped rather than rejected.
            jsonReader.skipValue();
            break;
          }}
      }
      jsonReader.endObject();
      // The constructor throws NullPointerException for any reference field still null. For
      // example, JSON without "brand" fails here with "Null brand".
      return new AutoValue_MyAvastConsentsConfig(
          readGuid,
          readIpmProductId,
          readBrand,
          readProductMode,
          readPartnerId,
          readDeviceName,
          readConsents,
          readProductLicense);
    }
    private final TypeAdapter<String> string_adapter;
    private final TypeAdapter<Integer> int__adapter;
    private final TypeAdapter<MyAvastConsents> myAvastConsents_adapter;
    private final TypeAdapter<ProductLicense> productLicense_adapter;
  }

}
