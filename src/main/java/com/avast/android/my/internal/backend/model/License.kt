/*
 * Describes a license in the form the consents request serializes with Gson, built from a
 * ProductLicense. Each factory sets a fixed type label and fills only the fields that license kind
 * has, leaving the rest null. createLicenseFromProductLicense picks the factory by the subtype,
 * and typeAdapter supplies the generated Gson adapter.
 */
package com.avast.android.my.internal.backend.model

import android.support.annotation.RestrictTo
import android.support.annotation.VisibleForTesting
import com.avast.android.my.AlphaProductLicense
import com.avast.android.my.GoogleProductLicense
import com.avast.android.my.IceProductLicense
import com.avast.android.my.ProductLicense
import com.google.auto.value.AutoValue
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@AutoValue
abstract class License {

    /**
     * Serialized under the JSON key "type", and holds one of the labels ALPHA, GOOGLE or ICE set
     * by the factories below.
     */
    @SerializedName("type")
    abstract fun licenseType(): String

    abstract fun walletKey(): String?

    abstract fun containerId(): String?

    abstract fun orderId(): String?

    abstract fun licenseNumber(): String?

    companion object {

        @JvmStatic
        fun typeAdapter(gson: Gson): TypeAdapter<License> = AutoValue_License.GsonTypeAdapter(gson)

        // ALPHA carries walletKey and containerId; orderId and licenseNumber stay null.
        @VisibleForTesting
        internal fun createAlphaLicense(alphaProductLicense: AlphaProductLicense): License =
            AutoValue_License(
                "ALPHA",
                alphaProductLicense.walletKey,
                alphaProductLicense.containerId,
                null,
                null
            )

        // GOOGLE carries only orderId.
        @VisibleForTesting
        internal fun createGoogleLicense(googleProductLicense: GoogleProductLicense): License =
            AutoValue_License("GOOGLE", null, null, googleProductLicense.orderId, null)

        // ICE carries only licenseNumber.
        internal fun createIceLicense(iceProductLicense: IceProductLicense): License =
            AutoValue_License("ICE", null, null, null, iceProductLicense.licenseNumber)

        // For example, a GoogleProductLicense with orderId "x" gives License("GOOGLE", null, null,
        // "x", null). Any other ProductLicense subtype throws IllegalArgumentException, and its
        // message includes that license's toString.
        fun createLicenseFromProductLicense(productLicense: ProductLicense): License {
            return when (productLicense) {
                is AlphaProductLicense -> createAlphaLicense(productLicense)
                is GoogleProductLicense -> createGoogleLicense(productLicense)
                is IceProductLicense -> createIceLicense(productLicense)
                else -> throw IllegalArgumentException("Unable to create License from ProductLicense. ProductLicense: $productLicense")
            }
        }
    }
}
