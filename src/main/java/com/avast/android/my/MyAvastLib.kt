/*
 * Entry point of the consent library: it keeps the current consents configuration, persists it as
 * JSON in private shared preferences and schedules background jobs that send it. On construction
 * it registers itself as a job creator, either stores the passed configuration or restores the
 * persisted one, subscribes to runtime config changes and schedules a first send once. Each change
 * that alters the configuration is persisted and triggers a send job, and jobs read whichever
 * configuration is current when they are created.
 */
package com.avast.android.my

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.RestrictTo
import com.avast.android.config.ConfigProvider
import com.avast.android.my.internal.LH
import com.avast.android.my.internal.MyAvastGsonAdapterFactory
import com.avast.android.my.internal.scheduling.SendConsentsJob
import com.avast.android.my.internal.scheduling.SendConsentsJobScheduler
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager
import com.google.gson.GsonBuilder

class MyAvastLib internal constructor(
        private val config: MyAvastConfig,
        consentsConfig: MyAvastConsentsConfig?,
        configProvider: ConfigProvider<*>,
        jobManager: JobManager
) : JobCreator {

    constructor(
            config: MyAvastConfig,
            consentsConfig: MyAvastConsentsConfig?,
            configProvider: ConfigProvider<*>
    ) : this(config, consentsConfig, configProvider, JobManager.create(config.context))

    private val preferences: SharedPreferences =
            config.context.getSharedPreferences("my-android", Context.MODE_PRIVATE)
    private var _consentsConfig: MyAvastConsentsConfig? = consentsConfig

    init {
        // Registration lets the job manager ask create() for the job behind the send tag.
        jobManager.addJobCreator(this)
        LH.MY.d("Lib config: $config")

        // Check if new config was passed to the constructor before using persisted config
        if (consentsConfig == null) {
            // Use persisted config
            restoreConsentsConfig();
        } else {
            storeConsentsConfig()
        }
        LH.MY.d("Consents config: $_consentsConfig")

        // Always listen for config updates
        configProvider.setConfigChangeListener { bundle ->
            val consentsConfig = _consentsConfig
            // Runtime updates are only overlays on an existing configuration, so without one
            // passed in or restored there is nothing to merge into and the bundle is dropped.
            if (consentsConfig == null) {
                LH.MY.w("Unable to update consents config, finish setup!")
            } else {
                setConsentsConfig(consentsConfig.withRuntimeConfig(bundle))
            }
        }

        scheduleFirstJob()
    }

    /**
     * Call in every place where data stated in this class changes during runtime, and you want the library to send this new state.
     *
     * @param newConfig New instance representing current config, keep all original values and update the ones that you want changed.
     */
    fun setConsentsConfig(newConfig: MyAvastConsentsConfig) {
        // Comparison uses AutoValue's value equality, so passing an equal copy neither rewrites
        // preferences nor schedules a send.
        if (_consentsConfig != newConfig) {
            _consentsConfig = newConfig
            storeConsentsConfig()

            LH.MY.d("Consents config changed, scheduling job. New config: $_consentsConfig")
            SendConsentsJobScheduler.scheduleSendJob(config.context)
        } else {
            LH.MY.v("Consents config didn't change")
        }
    }

    /**
     * Can be called to order immediate job scheduling.
     */
    fun forceSendingNow() {
        SendConsentsJobScheduler.scheduleSendJobForNow()
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    override fun create(tag: String): Job? {
        // The job receives the configuration current when the job manager creates it, not when it
        // was scheduled, and that value may be null. Other tags return null.
        return when (tag) {
            "GDPR_SEND_JOB" -> SendConsentsJob(config, _consentsConfig)
            else -> null
        }
    }

    private fun scheduleFirstJob() {
        // The flag is set only after a send is scheduled, so a first launch without any
        // configuration leaves it false and the first send happens on a later launch that has one.
        if (!(preferences.getBoolean(KEY_FIRST_RUN, false)) && _consentsConfig != null) {
            SendConsentsJobScheduler.scheduleSendJob(config.context)
            preferences.edit().putBoolean(KEY_FIRST_RUN, true).apply()
        }
    }

    private fun storeConsentsConfig() {
        try {
            // Serialization failures are logged and swallowed, leaving the previously stored value
            // in place.
            preferences.edit().putString(KEY_CONSENTS_CONFIG, GSON.toJson(_consentsConfig)).apply()
        } catch (e: Exception) {
            LH.MY.w(e, "Failed to store consents config")
        }
    }

    private fun restoreConsentsConfig() {
        // A missing or blank stored string leaves _consentsConfig null; a parse failure is logged
        // and also leaves it null.
        preferences.getString(KEY_CONSENTS_CONFIG, null)?.takeIf(String::isNotBlank)?.apply {
            try {
                _consentsConfig = GSON.fromJson(this, MyAvastConsentsConfig::class.java)
                LH.MY.v("Consents config restored")
            } catch (e: Exception) {
                LH.MY.w(e, "Unable to restore persisted config")
            }
        }
    }

    companion object {
        @get:RestrictTo(RestrictTo.Scope.LIBRARY)
        internal val GSON by lazy {
            @Suppress("DEPRECATION")
            GsonBuilder()
                    .registerTypeAdapterFactory(MyAvastGsonAdapterFactory.create())
                    .serializeNulls()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
        }

        /**
         * These bundle keys are read by MyAvastConsentsConfig.Builder.setFromBundle, so a runtime
         * config must use these exact names.
         */
        internal const val BUNDLE_KEY_PRODUCT_MODE = "productMode"
        internal const val BUNDLE_KEY_PARTNER_ID = "partnerId"
        internal const val BUNDLE_KEY_DEVICE_NAME = "deviceName"
        internal const val CONFIG_PRODUCT_LICENSE = "productLicense"
        internal const val CONFIG_CONSENTS = "myConsents"
        private const val KEY_CONSENTS_CONFIG = "persisted_consent_preferences"
        private const val KEY_FIRST_RUN = "first_run"
    }
}
