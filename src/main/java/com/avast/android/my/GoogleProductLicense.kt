package com.avast.android.my

import com.google.auto.value.AutoValue
import com.google.gson.Gson
import com.google.gson.TypeAdapter

/**
 * Represents product license from Google PlayStore.
 */
@AutoValue
abstract class GoogleProductLicense : ProductLicense() {
    abstract val orderId: String

    companion object {
        @JvmStatic
        fun create(orderId: String): GoogleProductLicense {
            // Rejects an empty orderId at creation time, throwing IllegalStateException rather
            // than building an unusable license.
            orderId.isNotEmpty() || throw IllegalStateException("Empty orderId")
            return AutoValue_GoogleProductLicense(orderId)
        }

        /**
         * Returns type adapter that can be used for Gson.
         */
        @JvmStatic
        fun typeAdapter(gson: Gson): TypeAdapter<GoogleProductLicense> {
            // Gson adapter generated for this class; deserialized instances do not pass through
            // create, so the empty check is skipped.
            return `$AutoValue_GoogleProductLicense`.GsonTypeAdapter(gson)
        }
    }
}
