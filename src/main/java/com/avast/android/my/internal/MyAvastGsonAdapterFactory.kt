/*
 * Supplies the library's Gson TypeAdapterFactory, which sends license types to the tag-based
 * custom adapter and every other type to the AutoValue Gson factory.
 */
package com.avast.android.my.internal

import android.support.annotation.RestrictTo
import com.avast.android.my.ProductLicense
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.ryanharter.auto.value.gson.GsonTypeAdapterFactory

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@GsonTypeAdapterFactory
abstract class MyAvastGsonAdapterFactory : TypeAdapterFactory {

    companion object {
        internal fun create(): TypeAdapterFactory = ManualFactory()

        class ManualFactory : TypeAdapterFactory {

            private val autoFactory = AutoValueGson_MyAvastGsonAdapterFactory()

            override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
                // manually handle our custom ProductLicense
                val rawType = type?.rawType as Class<T>
                // isAssignableFrom also matches subclasses, so a request for a concrete license
                // still gets the polymorphic adapter. With a null Gson, the request falls through
                // to the AutoValue factory.
                return if (ProductLicense::class.java.isAssignableFrom(rawType) && gson != null) {
                    ProductLicense.customTypeAdapter(gson) as TypeAdapter<T>
                } else autoFactory.create(gson , type)
            }
        }
    }
}
