/*
 * Adds a Gson TypeAdapter that writes an AlphaProductLicense as a JSON object with productEdition,
 * walletKey and containerId and reads it back field by field. Reading is tolerant: keys may come
 * in any order, unknown keys are skipped, and a JSON null value counts as missing. The constructor
 * only forwards its arguments to the parent.
 */
package com.avast.android.my;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

abstract class $AutoValue_AlphaProductLicense extends $$AutoValue_AlphaProductLicense {

    $AutoValue_AlphaProductLicense(
            @Nullable String productEdition,
            String walletKey,
            String containerId) {
        super(productEdition, walletKey, containerId);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<AlphaProductLicense> {

        /**
         * Gson's String adapter, looked up once per adapter instance and reused for all three
         * fields.
         */
        private final TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.string_adapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, AlphaProductLicense object) throws IOException {
            // A null license becomes a JSON null, which matches read, since read returns null for
            // a null token.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("productEdition");
            // productEdition may be null; it is still named and handed to the string adapter.
            string_adapter.write(jsonWriter, object.getProductEdition());
            jsonWriter.name("walletKey");
            string_adapter.write(jsonWriter, object.getWalletKey());
            jsonWriter.name("containerId");
            string_adapter.write(jsonWriter, object.getContainerId());
            jsonWriter.endObject();
        }

        @Override
        public AlphaProductLicense read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String productEdition = null;
            String walletKey = null;
            String containerId = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A null value is consumed and the field is left unchanged, so {"walletKey":null}
                // reads the same as leaving walletKey out.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                switch (_name) {
                    case "productEdition": {
                        productEdition = string_adapter.read(jsonReader);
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
                    default: {
                        // Unknown keys are skipped whole, including nested objects or arrays, so
                        // extra fields do not break reading.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // A missing walletKey or containerId arrives here as null.
            return new AutoValue_AlphaProductLicense(productEdition, walletKey, containerId);
        }

    }

}
