/*
 * Sends the app's consent settings to the backend and reduces the result to one of four strings:
 * Success, Client error, Server error or Unhandled error. Each setConsents call builds a new
 * Retrofit service from the config's base URL and OkHttp client, using the library's shared Gson.
 * It then runs the request synchronously, blocking the calling thread.
 */
package com.avast.android.my.internal.backend

import android.support.annotation.RestrictTo
import com.avast.android.my.MyAvastConfig
import com.avast.android.my.MyAvastConsentsConfig
import com.avast.android.my.MyAvastLib
import com.avast.android.my.internal.LH
import com.avast.android.my.internal.backend.api.MyAvastService
import com.avast.android.vaar.okhttp3.VaarStatusOkHttp3Helper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RestrictTo(RestrictTo.Scope.LIBRARY)
class MyAvastConsentSender {

    companion object {

        private fun createMyAvastService(myAvastConfig: MyAvastConfig): MyAvastService {
            val gson = MyAvastLib.GSON
            return Retrofit.Builder()
                .baseUrl(myAvastConfig.backendUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(myAvastConfig.okHttpClient)
                .build()
                .create(MyAvastService::class.java)
        }

        /**
         * Maps Vaar status 1 and 2 to names for logging, and any other value, null included, is
         * printed as it is.
         */
        private fun vaarStatusToString(status: Int?): String {
            return when(status) {
                1 -> "UNKNOWN_APPLICATION"
                2 -> "UNFEASIBLE_OPERATION"
                else -> "Unknown Vaar-Status: $status"
            }
        }
    }

    fun setConsents(config: MyAvastConfig, consentsConfig: MyAvastConsentsConfig): String {
        // Built outside the try, so a failure here propagates instead of returning Unhandled
        // error.
        val myAvastService = createMyAvastService(config)
        try {
            val serviceCall = MyAvastService.setApplicationConsents(myAvastService, config.context, consentsConfig)
            val response = serviceCall.execute()
            LH.MY.d("Response :$response")
            if (response.isSuccessful) {
                val okResponse = response.raw()
                // An HTTP success only counts when the Vaar-Status check against 0 passes;
                // otherwise the status is logged and Client error is returned.
                if (VaarStatusOkHttp3Helper.checkVaarStatus(okResponse, 0)) {
                    return "Success"
                } else {
                    LH.MY.e("Vaar-Status in response: ${vaarStatusToString(VaarStatusOkHttp3Helper.getVaarStatus(okResponse))}")
                    return "Client error"
                }
            } else {
                val statusCode = response.code()
                // For example, 503 gives Server error, 666 is logged as an invalid Vaar-Status,
                // and any other code gives Client error.
                return if (statusCode in 400..499) "Client error"
                else if (statusCode in 500..599) "Server error"
                else if (statusCode in 666..666) {
                    LH.MY.w("Invalid Vaar-Status")
                    "Client error"
                }
                else "Client error"
            }
        } catch (e: Exception) {
            LH.MY.e(e, "Sending of user consents failed: ${e.message}")
            return "Unhandled error"
        }
    }
}
