/*
 * Immutable, parcelable set of four consent flags, each of which may be null when left undecided.
 * builder() returns a Builder with every flag preset to defaultConsentValue, and typeAdapter
 * supplies the Gson adapter that writes the flags under the short JSON keys given by
 * SerializedName.
 */
package com.avast.android.my

import android.os.Parcelable
import com.google.auto.value.AutoValue
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.annotations.SerializedName

/**
 * Instances of this class are passed into [MyAvastConsentsConfig.Builder.setConsents].
 */
@AutoValue
abstract class MyAvastConsents : Parcelable {
    /**
     * The SerializedName keys, not the method names, are the JSON field names, so changing a key
     * changes the persisted format.
     */
    @SerializedName("prodDev")
    abstract fun productDevelopment(): Boolean?

    @SerializedName("prodMkt")
    abstract fun productMarketing(): Boolean?

    @SerializedName("3rdPartyApps")
    abstract fun thirdPartyApplications(): Boolean?

    @SerializedName("3rdPartyAnalyt")
    abstract fun thirdPartyAnalytics(): Boolean?

    @AutoValue.Builder
    abstract class Builder {
        abstract fun setProductDevelopment(localAnalytics: Boolean?): Builder
        abstract fun setProductMarketing(remoteAnalytics: Boolean?): Builder
        abstract fun setThirdPartyApplications(thirdPartyApps: Boolean?): Builder
        abstract fun setThirdPartyAnalytics(thirdPartyAnalytics: Boolean?): Builder
        abstract fun build(): MyAvastConsents
    }

    companion object {
        /**
         * To which value initial all consents will be initialized.
         */
        var defaultConsentValue: Boolean? = null
            private set

        /**
         * Prepares new builder with some default values initialized.
         */
        @JvmStatic
        fun builder(): Builder {
            // Each setter returns the same Builder, so this chain presets all four flags and
            // callers override only the ones they know.
            return `$$AutoValue_MyAvastConsents`.Builder()
                    .setProductMarketing(defaultConsentValue)
                    .setProductDevelopment(defaultConsentValue)
                    .setThirdPartyApplications(defaultConsentValue)
                    .setThirdPartyAnalytics(defaultConsentValue)
        }

        /**
         * Returns type adapter that can be used for Gson.
         */
        @JvmStatic
        fun typeAdapter(gson: Gson): TypeAdapter<MyAvastConsents> {
            return `$AutoValue_MyAvastConsents`.GsonTypeAdapter(gson)
        }
    }
}
