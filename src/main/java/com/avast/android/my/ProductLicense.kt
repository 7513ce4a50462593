/*
 * Turns the abstract license type into JSON and back, as a wrapper object. Its first field,
 * licenseType, names the concrete kind, and its second field, license, holds that license as
 * written by its own adapter. The companion hands out the adapter. The adapter gets a String
 * adapter at once but builds the three concrete adapters lazily from the same Gson, so each is
 * made on first use. Reading relies on the field order that writing produces, so the two methods
 * must change together.
 */
package com.avast.android.my

import android.os.Parcelable
import com.avast.android.my.internal.LH
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

public abstract class ProductLicense : Parcelable {

    companion object {
        fun customTypeAdapter(gson: Gson): TypeAdapter<ProductLicense> {
            return ProductLicenceTypeAdapter(gson)
        }

        class ProductLicenceTypeAdapter(val gson: Gson) : TypeAdapter<ProductLicense>() {

            private val stringAdapter: TypeAdapter<String> = gson.getAdapter(String::class.java)

            private val alphaAdapter: TypeAdapter<AlphaProductLicense> by lazy { AlphaProductLicense.typeAdapter(gson) }
            private val googleAdapter: TypeAdapter<GoogleProductLicense> by lazy { GoogleProductLicense.typeAdapter(gson) }
            private val iceAdapter: TypeAdapter<IceProductLicense> by lazy { IceProductLicense.typeAdapter(gson) }

            override fun write(writer: JsonWriter?, license: ProductLicense?) {
                if (writer == null || license == null) {
                    writer?.nullValue()
                    return
                }

                // write manually with special name for type
                writer.beginObject()
                // For example, a Google license becomes {"licenseType":"GOOGLE","license":{...}},
                // while a subclass other than the three known ones is only logged, leaving an
                // empty object.
                when (license) {
                    is AlphaProductLicense -> {
                        prepareLicenseWrite(writer, "ALPHA")
                        alphaAdapter.write(writer, license)
                    }
                    is GoogleProductLicense -> {
                        prepareLicenseWrite(writer, "GOOGLE")
                        googleAdapter.write(writer, license)
                    }
                    is IceProductLicense -> {
                        prepareLicenseWrite(writer, "ICE")
                        iceAdapter.write(writer, license)
                    }
                    else -> LH.MY.e("Unable to serialize unknown class: ${license::class.java.canonicalName}")
                }
                writer.endObject()
            }

            private fun prepareLicenseWrite(writer: JsonWriter, type: String) {
                writer.name("licenseType")
                stringAdapter.write(writer, type)
                // Only the name is written here, so the caller must write the license value right
                // after it.
                writer.name("license")
            }

            override fun read(reader: JsonReader?): ProductLicense? {
                if (reader == null) return null
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    return null
                }

                // read manually based on special name for type
                reader.beginObject()
                // An empty object, as written for an unknown subclass, reads back as null.
                if (!reader.hasNext()) {
                    reader.endObject()
                    return null
                }

                // read the "licenseType" type descriptor
                if (reader.nextName() != "licenseType" || reader.peek() == JsonToken.NULL) {
                    return null
                }

                val licenseType = stringAdapter.read(reader)
                // The second field must be named license and must have a value before the reader
                // dispatches on the tag.
                if (!reader.hasNext() || reader.nextName() != "license" || !reader.hasNext()) {
                    return null
                }

                // read the license itself
                return when (licenseType) {
                    "ALPHA" -> {
                        val alpha = alphaAdapter.read(reader)
                        reader.endObject()
                        alpha
                    }
                    "GOOGLE" -> {
                        val google = googleAdapter.read(reader)
                        reader.endObject()
                        google
                    }
                    "ICE" -> {
                        val ice = iceAdapter.read(reader)
                        reader.endObject()
                        ice
                    }
                    else -> {
                        // An unrecognised tag still consumes the license value and closes the
                        // object, so the surrounding read can go on.
                        LH.MY.w("Unknown serialized licenseType: $licenseType, value skipped")
                        reader.skipValue()
                        reader.endObject()
                        null
                    }
                }
            }
        }
    }

}
