/*
 * Fetches the remote app config for the app key and anonymous id, decodes it and saves it to
 * settings before telling the caller. ConfigStore and configCache both read back what settings
 * holds, so after a successful fetch they return the config just stored.
 */
package com.velsarix.android.providers

import android.content.Context
import com.velsarix.android.EventManager
import com.velsarix.android.PNSettingsManager
import com.velsarix.android.enums.PNTrackedEventAction
import com.velsarix.android.http.ClientConfig
import com.velsarix.android.http.HttpClient
import com.velsarix.android.http.HttpMethod
import com.velsarix.android.http.HttpRequest
import com.velsarix.android.http.RequestBuilder
import com.velsarix.android.models.PNApplicationConfig
import com.velsarix.android.util.JsonSerializer

/** Fetches the remote app config for the app key and keeps it in the settings. */
class ApplicationConfigProvider(
    private val settings: PNSettingsManager,
    private val eventManager: EventManager,
    private val httpClient: HttpClient,
    private val context: Context
) {
    /** The one stored config: the same one settings.applicationConfig gives. */
    inner class ConfigStore {
        fun config(): PNApplicationConfig? = settings.applicationConfig
        /**
         * Identical to config(); both read settings on every call and cache nothing here.
         */
        fun current(): PNApplicationConfig? = config()
    }

    val store = ConfigStore()
    /**
     * Another name for store: the same instance, not a separate cache.
     */
    val configCache: ConfigStore
        get() = store

    fun fetch(onSuccess: (PNApplicationConfig) -> Unit, onFailure: (Throwable) -> Unit) {
        val builder = RequestBuilder().method(HttpMethod.GET, null)
        // The key and id are read from settings when fetch is called, so they must be set first.
        builder.url = "${ClientConfig.baseUrl}/app-config?sdk_key=${settings.appKey}&piid=${settings.anonymousId}"
        httpClient.enqueueRequest(HttpRequest(builder), { body, _, _ ->
            val config = try {
                JsonSerializer.json.decodeFromString(PNApplicationConfig.serializer(), body)
            } catch (e: Exception) {
                // Only decoding failures are tracked as ERROR events; transport failures reach
                // onFailure directly, and in both cases settings keep the previous config.
                eventManager.trackEvent(PNTrackedEventAction.ERROR, hashMapOf("error_description" to e.toString()))
                onFailure(e)
                return@enqueueRequest
            }
            // The config is saved before onSuccess runs, so the callback already sees it through
            // store.
            settings.applicationConfig = config
            onSuccess(config)
        }, onFailure)
    }
}
