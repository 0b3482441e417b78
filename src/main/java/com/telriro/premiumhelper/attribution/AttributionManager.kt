/*
 * Sends a one-time campaign attribution request after consent is known, and reports each outcome
 * as an analytics event. Construction builds a Retrofit client for the ad services host. If
 * attribution is enabled in configuration, it starts an IO coroutine that waits for the first
 * non-null consent result and then calls makeAttributionRequest. That method gathers the
 * advertising ID, the configured link ID, device and app details and an IP address, sends them,
 * and sets a preference flag on any 2xx response so later launches skip the request.
 * handleAttributionResponse turns the body into bad, valid, not-attributed or attributed events.
 */
package com.telriro.premiumhelper.attribution

import android.app.Application
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.telriro.premiumhelper.Analytics
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.consent.ConsentManager
import com.telriro.premiumhelper.consent.ConsentResult
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.URL
import java.time.Instant
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

/**
 * The background work runs in the caller's scope, so if that scope is cancelled before consent
 * arrives, no request is made.
 */
internal class AttributionManager(
    private val application: Application,
    private val analytics: Analytics,
    private val preferences: Preferences,
    private val configuration: Configuration,
    private val consentManager: ConsentManager,
    scope: CoroutineScope
) {
    /**
     * The preference key persists across launches and guards the one-time request; the other
     * constants are the analytics event names for each outcome.
     */
    companion object {
        private const val PREF_KEY_ATTRIBUTION_REQUEST_SENT = "PH_ATTR_SENT"
        private const val EVENT_OPEN = "ph_open"
        private const val EVENT_NIMBUS_ATTRIBUTED = "campaign_attributed"
        private const val EVENT_VALID_RESPONSE = "campaign_valid_response"
        private const val EVENT_CAMPAIGN_NOT_ATTRIBUTED = "campaign_not_attributed"
        private const val EVENT_NETWORK_ERROR = "campaign_network_error"
        private const val EVENT_BAD_RESPONSE = "campaign_bad_response"
        private const val EVENT_INSUFFICIENT_PARAMS = "campaign_insufficient_params"
        private const val EVENT_CRASH = "campaign_attribution_crash"
    }

    /**
     * Assigned in init before the coroutine is launched, so makeAttributionRequest always sees it
     * initialised.
     */
    private val api: AttributionApi

    init {
        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.googleadservices.com/")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .client(OkHttpClient.Builder().apply {
                // BODY level logs headers and full bodies of every call made through this client.
                addInterceptor(HttpLoggingInterceptor().apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
                // Each limit is 30 seconds; callTimeout caps the whole call, so time spent
                // connecting reduces what is left for reading.
                connectTimeout(30000, TimeUnit.MILLISECONDS)
                readTimeout(30000, TimeUnit.MILLISECONDS)
                callTimeout(30000, TimeUnit.MILLISECONDS)
            }.build())
            .build()

        api = retrofit.create(AttributionApi::class.java)
        Timber.d("[AttributionManager] init")

        // When disabled, nothing is launched and api is never used.
        if (configuration.get(BuildConfig.PH_CAMPAIGN_ATTRIBUTION_ENABLED)) {
            scope.launch(Dispatchers.IO) {
                // Suspends until the consent manager emits a non-null value, then stops
                // collecting; if it never emits, the request never runs.
                val consentResult = consentManager.consentResult.filterNotNull().first()
                makeAttributionRequest(consentResult)
            }
        } else {
            Timber.d("[AttributionManager] Campaign attributions disabled in config. Return.")
        }
    }

    private suspend fun makeAttributionRequest(consentResult: ConsentResult) {
        Timber.d("[AttributionManager] makeAttributionRequest")
        // one-time request
        if (preferences.getBoolean(PREF_KEY_ATTRIBUTION_REQUEST_SENT, false)) {
            Timber.d("[AttributionManager] attributes were sent before. Return")
            return
        }
        // Logged on every run that gets past the flag check, including runs that later fail,
        // because the flag is only set on success.
        analytics.logEvent(EVENT_OPEN)

        // client parameters
        val linkId =
            configuration.get(BuildConfig.PH_CAMPAIGN_ATTRIBUTION_LINK)
                .ifEmpty { null }
        // A blocking call, which is acceptable on the IO dispatcher; any failure returns null and
        // is then treated as an insufficient parameter.
        val rdid = getAdvertisingId()
        // ifEmpty turns an empty link setting into null, so both missing and empty values take
        // this branch; nothing is persisted, so the check repeats on the next start.
        if (rdid.isNullOrEmpty() || linkId.isNullOrEmpty()) {
            Timber.w("[AttributionManager] Insufficient params:linkId=$linkId,rdid=$rdid")
            analytics.logEvent(
                EVENT_INSUFFICIENT_PARAMS, Bundle().apply {
                    putString("rdid", rdid)
                    putString("linkId", linkId)
                })
            return
        }

        val packageName = application.packageName
        val clientOSName = "Android ${Build.VERSION.RELEASE}"
        val clientOSVersion = Build.VERSION.RELEASE
        val deviceLanguage = Locale.getDefault().toString()
        val deviceModel = Build.MODEL
        // For example, package p, release 14, locale en_US and model M produce "p/Android 14
        // (Android 14; en_US; M; Build/<id>)".
        val deviceData = "Build/${Build.ID}"

        // User agent: package/OS (OS; locale; model; build)
        val userAgent =
            "$packageName/$clientOSName ($clientOSName; $deviceLanguage; $deviceModel; $deviceData)"

        // The public lookup is tried first and the first non-loopback local address is the
        // fallback; the result can still be null, and is then sent as an empty string.
        val ip = getPublicIPAddress() ?: getLocalIpAddress()

        val packageInfo = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_META_DATA)
        val versionName = packageInfo.versionName

        // Every consent result except NotRequired is sent as 1; NotRequired is sent as 0.
        val doNotTrack = consentResult !is ConsentResult.NotRequired

        val now = Instant.now()
        // Seconds plus microseconds, zero-padded to six digits; for example, epochSecond 100 with
        // nano 5000000 gives "100.005000".
        val updatedAtEpoch =
            "${now.epochSecond}.${(now.nano / 1000).toString().padStart(6, '0')}"

        // send the attribution request
        try {
            Timber.d("[AttributionManager] Sending request")
            // Arguments are positional and must follow the parameter order of makeGetRequest;
            // EVENT_OPEN is reused as the event name sent, and a null versionName is sent as an
            // empty string.
            val response = api.makeGetRequest(
                userAgent,
                ip ?: "",
                "DEV_TOKEN_PLACEHOLDER",
                linkId,
                "custom",
                EVENT_OPEN,
                rdid,
                "advertisingid",
                "0",
                if (doNotTrack) 1 else 0,
                versionName ?: "",
                clientOSVersion,
                versionName ?: "",
                updatedAtEpoch
            )
            // The flag is written before the body is examined, so a null body or a not-attributed
            // result is never retried.
            if (response.isSuccessful) {
                preferences.putBoolean(PREF_KEY_ATTRIBUTION_REQUEST_SENT, true)
                handleAttributionResponse(response.body(), response.raw())
            } else {
                // A non-2xx status leaves the flag unset, so the request is tried again the next
                // time the manager is created.
                val error = response.errorBody()?.string()
                Timber.w("[AttributionManager] Not a success response:$error")
                analytics.logEvent(
                    EVENT_NETWORK_ERROR, Bundle().apply {
                        putString("response", error)
                    })
            }
        } catch (e: Exception) {
            // Exceptions thrown by the suspend call, such as timeouts or connection failures, end
            // up here and also leave the flag unset.
            Timber.e(e, "[AttributionManager] Failed to send request.")
            analytics.logEvent(
                EVENT_CRASH, Bundle().apply {
                    putString("msg", e.message)
                }
            )
        }
    }

    /**
     * The inner return exits with info.id directly; a null id is handled by the caller the same
     * way as a failure.
     */
    private fun getAdvertisingId(): String? {
        return try {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(application)
            Timber.d("[AttributionManager] getAdvertisingId. Result = ${info.id}")
            return info.id
        } catch (e: Exception) {
            Timber.e(e, "[AttributionManager] Failed to getAdvertisingId")
            null
        }
    }

    /**
     * Reads the whole response body of the public ipify endpoint as UTF-8 text and trims it; this
     * plain URL connection does not use the OkHttp client or its timeouts.
     */
    private fun getPublicIPAddress(): String? {
        return try {
            val ipAddress = URL("https://api.ipify.org").openStream().use {
                it.readBytes().toString(Charsets.UTF_8).trim()
            }
            Timber.d("[AttributionManager] getPublicIPAddress. Result = $ipAddress")
            ipAddress
        } catch (e: Exception) {
            Timber.e(e, "[AttributionManager] Failed to getPublicIPAddress")
            null
        }
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be an IPv6
     * or link-local address; the return inside forEach exits the whole function.
     */
    private fun getLocalIpAddress(): String? {
        try {
            NetworkInterface.getNetworkInterfaces().toList().forEach { networkInterface ->
                networkInterface.inetAddresses.toList().forEach { inetAddress: InetAddress ->
                    if (!inetAddress.isLoopbackAddress) {
                        Timber.d("[AttributionManager] getLocalIpAddress. Result = ${inetAddress.hostAddress}")
                        return inetAddress.hostAddress
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are logged and fall through to the null result below.
            Timber.e(e, "[AttributionManager] Failed to getLocalIpAddress")
        }
        Timber.d("[AttributionManager] getLocalIpAddress. Result = null")
        return null
    }

    /**
     * A null body logs the HTTP code as a bad response. Any non-null body first logs a valid
     * response, then logs either not-attributed or the attributed details.
     */
    fun handleAttributionResponse(
        attributionResponse: AttributionResponse?,
        response: okhttp3.Response
    ) {
        if (attributionResponse == null) {
            analytics.logEvent(EVENT_BAD_RESPONSE, Bundle().apply {
                putInt("response", response.code)
            })
            return
        }
        analytics.logEvent(
            EVENT_VALID_RESPONSE, Bundle().apply {
                putString("response", attributionResponse.toString())
            }
        )

        if (!attributionResponse.attributed) {
            analytics.logEvent(EVENT_CAMPAIGN_NOT_ATTRIBUTED)
            return
        }

        // Only the first ad event is reported; an empty list logs nothing beyond the
        // valid-response event.
        val adEvent = attributionResponse.adEvents.firstOrNull() ?: return
        analytics.logEvent(
            EVENT_NIMBUS_ATTRIBUTED,
            bundleOf(
                "ad_event_id" to adEvent.adEventId,
                "conversion_metric" to adEvent.conversionMetric,
                "campaign_type" to adEvent.campaignType,
                "campaign_id" to adEvent.campaignId,
                "campaign_name" to adEvent.campaignName,
                "ad_type" to adEvent.adType,
                "external_customer_id" to adEvent.externalCustomerId,
                "location" to adEvent.location,
                "network_type" to adEvent.networkType,
                "network_subtype" to adEvent.networkSubtype,
                "ad_group_id" to adEvent.adGroupId
            )
        )
    }
}
