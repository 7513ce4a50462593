/*
 * Sends a device's consents to a backend over Retrofit. The interface method is a POST to
 * set-application-consents. The companion helper builds its body from a License, a device name and
 * consents, and adds per-request headers. The device id and app build version are found on the
 * first call, kept in companion fields and reused for every later call, so the first Context given
 * decides them. The Call is returned without being run, so the caller runs it.
 */
package com.avast.android.my.internal.backend.api

import android.content.Context
import android.support.annotation.RestrictTo
import com.avast.android.common.hardware.ProfileIdProvider
import com.avast.android.my.AlphaProductLicense
import com.avast.android.my.MyAvastConsentsConfig
import com.avast.android.my.internal.LH
import com.avast.android.my.internal.backend.model.License
import com.avast.android.my.internal.backend.model.SetApplicationConsentsRequestPayload
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface MyAvastService {

    @POST("/v1/command/set-application-consents")
    @Headers(
        "Device-Platform: ANDROID",
        "Client-Build-Version: 1.3.0"
    )
    fun setApplicationConsents(@Body payload: SetApplicationConsentsRequestPayload, @HeaderMap headersMap: Map<String, String>): Call<ResponseBody>

    companion object {

        // Throws IllegalArgumentException, through License.createLicenseFromProductLicense, when
        // config.productLicense is not an Alpha, Google or Ice license.
        fun setApplicationConsents(instance: MyAvastService, context: Context, config: MyAvastConsentsConfig): Call<ResponseBody> {
            return instance.setApplicationConsents(
                SetApplicationConsentsRequestPayload.create(
                    config.deviceName,
                    License.createLicenseFromProductLicense(config.productLicense),
                    config.consents
                ),
                createHeaderMap(context, config)
            )
        }

        // Filled in lazily by createHeaderMap; the isInitialized checks there stop later calls
        // from reading them again.
        private lateinit var deviceId: String
        private lateinit var appBuildVersion: String

        private fun createHeaderMap(context: Context, consentsConfig: MyAvastConsentsConfig) : Map<String, String>{
            if (!::deviceId.isInitialized) {
                deviceId = ProfileIdProvider.getProfileId(context)
            }

            if (!::appBuildVersion.isInitialized) {
                // A null versionName and any exception from the package lookup both become "N/A",
                // so building the headers does not fail on this step.
                appBuildVersion = try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "N/A"
                } catch (e: Exception) {
                    LH.MY.e(e, "Failed to get app version name, using fallback")
                    "N/A"
                }
            }

            val hashMap = hashMapOf(
                "Device-Id" to deviceId,
                "App-Build-Version" to appBuildVersion,
                "App-Id" to consentsConfig.guid,
                "App-IPM-Product" to consentsConfig.ipmProductId.toString(),
                "App-Product-Brand" to consentsConfig.brand,
                "App-Product-Mode" to consentsConfig.productMode,
                "App-Package-Name" to context.packageName,
                "App-Flavor" to consentsConfig.partnerId
            )

            // The edition header is added only for an AlphaProductLicense whose productEdition is
            // not null; other license types send no App-Product-Edition header.
            consentsConfig.productLicense.let { pl ->
                when (pl) {
                    is AlphaProductLicense -> pl.productEdition?.let { productEdition ->
                        hashMap["App-Product-Edition"] = productEdition
                    }
                    else -> {}
                }
            }

            return hashMap
        }
    }
}
