/*
 * Request body for the set-application-consents call, made of an optional device name, a License
 * and the consents. create is the factory MyAvastService uses, and typeAdapter gives Gson the
 * generated adapter to serialize it.
 */
package com.avast.android.my.internal.backend.model

import android.support.annotation.RestrictTo
import com.avast.android.my.MyAvastConsents
import com.google.auto.value.AutoValue
import com.google.gson.Gson
import com.google.gson.TypeAdapter

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@AutoValue
abstract class SetApplicationConsentsRequestPayload {

    abstract fun deviceName(): String?

    abstract fun license(): License

    abstract fun consents() : MyAvastConsents

    companion object {

        @JvmStatic
        fun typeAdapter(gson: Gson): TypeAdapter<SetApplicationConsentsRequestPayload> = AutoValue_SetApplicationConsentsRequestPayload.GsonTypeAdapter(gson)

        fun create(
            deviceName: String?,
            license: License,
            consents : MyAvastConsents
        ): SetApplicationConsentsRequestPayload = AutoValue_SetApplicationConsentsRequestPayload(deviceName, license, consents)

    }
}
