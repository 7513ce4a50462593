/*
 * Describes the device, product, license and consent state, built through a Builder preset with a
 * device name derived from Build.BRAND and Build.MODEL. withRuntimeConfig copies an existing
 * instance into a builder, overlays any values present in a runtime Bundle through setFromBundle
 * and builds a new instance, leaving the original untouched. typeAdapter supplies the Gson adapter
 * used to persist the whole object.
 */
package com.avast.android.my

import android.os.Build
import android.os.Bundle
import com.avast.android.my.MyAvastLib.Companion.BUNDLE_KEY_DEVICE_NAME
import com.avast.android.my.MyAvastLib.Companion.BUNDLE_KEY_PARTNER_ID
import com.avast.android.my.MyAvastLib.Companion.BUNDLE_KEY_PRODUCT_MODE
import com.avast.android.my.MyAvastLib.Companion.CONFIG_CONSENTS
import com.avast.android.my.MyAvastLib.Companion.CONFIG_PRODUCT_LICENSE
import com.google.auto.value.AutoValue
import com.google.gson.Gson
import com.google.gson.TypeAdapter

@AutoValue
abstract class MyAvastConsentsConfig {
    abstract val guid: String
    abstract val partnerId: String
    abstract val ipmProductId: Int
    abstract val productLicense: ProductLicense
    abstract val consents: MyAvastConsents
    abstract val deviceName: String
    abstract val brand: String
    // TODO serialize as enum?
    abstract val productMode: String

    abstract fun toBuilder(): Builder

    /**
     * Only keys present in runtimeConfig change; every other property keeps the value from this
     * instance.
     */
    internal fun withRuntimeConfig(runtimeConfig: Bundle): MyAvastConsentsConfig = toBuilder().setFromBundle(runtimeConfig).build()

    @AutoValue.Builder
    abstract class Builder {
        abstract fun setGuid(guid: String): Builder
        abstract fun setPartnerId(partnerId: String): Builder
        abstract fun setIpmProductId(productId: Int): Builder
        abstract fun setProductLicense(productLicense: ProductLicense): Builder
        abstract fun setConsents(consents: MyAvastConsents): Builder
        abstract fun setDeviceName(deviceName: String): Builder
        abstract fun setBrand(brand: String): Builder

        abstract fun setProductMode(productMode: String): Builder

        // These getters read values already held by the builder, which toBuilder fills, and serve
        // as fallbacks in setFromBundle.
        abstract val deviceName: String
        protected abstract val partnerId: String
        protected abstract val productMode: String

        /**
         * Resolves changed values based on contents of given [Bundle].
         */
        internal fun setFromBundle(bundle: Bundle): Builder {
            if (bundle.containsKey(BUNDLE_KEY_PRODUCT_MODE)) {
                // getString returns the fallback when the key maps to null, so an explicit null in
                // the bundle keeps the current product mode instead of clearing it.
                setProductMode(bundle.getString(BUNDLE_KEY_PRODUCT_MODE, productMode))
            }

            if (bundle.containsKey(BUNDLE_KEY_PARTNER_ID)) {
                setPartnerId(bundle.getString(BUNDLE_KEY_PARTNER_ID, partnerId))
            }

            if (bundle.containsKey(BUNDLE_KEY_DEVICE_NAME)) {
                setDeviceName(bundle.getString(BUNDLE_KEY_DEVICE_NAME, deviceName))
            }

            if (bundle.containsKey(CONFIG_PRODUCT_LICENSE)) {
                // A null parcelable under this key leaves the current license in place.
                val productLicense = bundle.getParcelable<ProductLicense>(CONFIG_PRODUCT_LICENSE)
                if (productLicense != null) {
                    setProductLicense(productLicense)
                }
            }

            if (bundle.containsKey(CONFIG_CONSENTS)) {
                val consents = bundle.getParcelable<MyAvastConsents>(CONFIG_CONSENTS)
                if (consents != null) {
                    setConsents(consents)
                }
            }

            return this
        }

        abstract fun build(): MyAvastConsentsConfig
    }

    companion object {

        /**
         * Returns type adapter that can be used for Gson.
         */
        @JvmStatic
        fun typeAdapter(gson: Gson): TypeAdapter<MyAvastConsentsConfig> {
            return AutoValue_MyAvastConsentsConfig.GsonTypeAdapter(gson)
        }

        /**
         * Prepares pre-filled new [Builder].
         */
        @JvmStatic
        fun builder(): Builder = `$AutoValue_MyAvastConsentsConfig`.Builder()
                .setDeviceName(defaultDeviceName)

        /**
         * Blank or null parts are replaced: a blank brand is dropped and a blank model becomes
         * "Unknown device". For example, a blank brand with model "M1" gives "M1", brand "B" with
         * model "M1" gives "B M1", and both blank gives "Unknown device".
         */
        val defaultDeviceName: String
            get() {
                val brand = if (Build.BRAND.isNullOrBlank()) "" else Build.BRAND
                val model = if (Build.MODEL.isNullOrBlank()) "Unknown device" else Build.MODEL

                return if (brand.isNotEmpty()) "$brand $model" else model
            }
    }
}
