/*
 * Adds a Gson TypeAdapter that writes an IceProductLicense as {"licenseNumber": ...} and reads it
 * back, skipping unknown keys and treating a JSON null as missing. The constructor only forwards
 * licenseNumber to the parent.
 */
package com.avast.android.my;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

abstract class $AutoValue_IceProductLicense extends $$AutoValue_IceProductLicense {

    $AutoValue_IceProductLicense(
            String licenseNumber) {
        super(licenseNumber);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<IceProductLicense> {

        /**
         * Gson's String adapter, fetched once in the constructor from the Gson instance that
         * builds this adapter.
         */
        private final TypeAdapter<String> string_adapter;

        public GsonTypeAdapter(Gson gson) {
            this.string_adapter = gson.getAdapter(String.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, IceProductLicense object) throws IOException {
            // Null input writes a JSON null, which read turns back into null.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("licenseNumber");
            string_adapter.write(jsonWriter, object.getLicenseNumber());
            jsonWriter.endObject();
        }

        @Override
        public IceProductLicense read(JsonReader jsonReader) throws IOException {
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String licenseNumber = null;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // Null-valued keys are consumed and ignored, so {"licenseNumber":null} leaves
                // licenseNumber unset, as if the key were absent.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "licenseNumber": {
                        licenseNumber = string_adapter.read(jsonReader);
                        break;
                    }
                    default: {
                        // Any other key is skipped together with its whole value; if licenseNumber
                        // is repeated, the last value read is kept.
                        jsonReader.skipValue();
                    }
                }
            }
            jsonReader.endObject();
            // If no non-null licenseNumber was seen, null is passed here.
            return new AutoValue_IceProductLicense(licenseNumber);
        }

    }

}
