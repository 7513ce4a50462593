/*
 * Adds a Gson TypeAdapter that writes a GoogleProductLicense as {"orderId": ...} and reads it
 * back, skipping unknown keys and treating a JSON null as missing. The constructor only forwards
 * orderId to the parent.
 */
package com.avast.android.my;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_GoogleProductLicense extends $$AutoValue_GoogleProductLicense {

    $AutoValue_GoogleProductLicense(
            String orderId) {
        super(orderId);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<GoogleProductLicense> {

        private final TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.string_adapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, GoogleProductLicense object) throws IOException {
            // A null license is written as a JSON null, the form that read turns back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("orderId");
            string_adapter.write(jsonWriter, object.getOrderId());
            jsonWriter.endObject();
        }

        @Override
        public GoogleProductLicense read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String orderId = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null-valued keys are consumed and ignored, so {"orderId":null} leaves orderId
                // unset, as if the key were absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "orderId": {
                        orderId = string_adapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Any other key is skipped together with its whole value; if orderId is
                        // repeated, the last value read is kept.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // If no non-null orderId was seen, null is passed here.
            return new AutoValue_GoogleProductLicense(orderId);
        }

    }

}
