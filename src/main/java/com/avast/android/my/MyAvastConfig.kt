/*
 * Holds the immutable settings the library needs to reach its backend: URL, Android context and
 * HTTP client. Callers get a Builder from builder(), set all three values and call build(). The
 * client can only be supplied through setVaarOkHttpClient, which rejects any client lacking the
 * required header interceptor.
 */
package com.avast.android.my

import android.content.Context
import com.avast.android.vaar.okhttp3.VaarHttpHeadersInterceptor
import com.google.auto.value.AutoValue
import okhttp3.OkHttpClient

@AutoValue
abstract class MyAvastConfig {
    abstract val backendUrl: String

    abstract val context: Context

    abstract val okHttpClient: OkHttpClient

    @AutoValue.Builder
    abstract class Builder {
        /**
         * Sets OkHttpClient to be used for communication with backend.
         * Must contain VaarHttpHeadersInterceptor
         */
        fun setVaarOkHttpClient(okHttpClient: OkHttpClient): Builder {
            // Only the application interceptors returned by interceptors() are inspected, so the
            // same interceptor added as a network interceptor fails this check, throwing
            // IllegalStateException that names every interceptor found.
            check(okHttpClient.interceptors().filterIsInstance(VaarHttpHeadersInterceptor::class.java).isNotEmpty()) {
                "Provided client didn't contain ${VaarHttpHeadersInterceptor::class.java.name} " +
                        "interceptor, contained interceptors: " +
                        okHttpClient.interceptors().joinToString { it::class.java.name }
            }
            return setOkHttpClient(okHttpClient)
        }

        abstract fun setBackendUrl(url: String): Builder

        abstract fun setContext(context: Context): Builder

        protected abstract fun setOkHttpClient(okHttpClient: OkHttpClient): Builder

        abstract fun build(): MyAvastConfig
    }

    companion object {
        /**
         * Returns new Builder instance.
         */
        @JvmStatic
        fun builder(): Builder {
            return AutoValue_MyAvastConfig.Builder()
        }
    }
}
