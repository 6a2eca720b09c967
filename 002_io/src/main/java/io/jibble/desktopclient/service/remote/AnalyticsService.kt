/*
 * Sends product analytics to PostHog behind one flag. Switching tracking on links the stored
 * device id to the session's person id and sets that person's properties. While the flag is off,
 * logEvent drops events; while it is on, each event goes through the spike monitor and is captured
 * under the current person id.
 */
package io.jibble.desktopclient.service.remote

import com.posthog.java.PostHog
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.system.SystemService

class AnalyticsService(
    private val safeStorageService: SafeStorageService,
    private val spikeMonitoringService: SpikeMonitoringServiceContract,
    private val systemService: SystemService,
    private val postHog: PostHog
) {
    private var trackingEnabled = false

    fun setTrackingEnabled(enabled: Boolean) {
        // Disabling clears the flag so later events are dropped.
        if (!enabled) {
            trackingEnabled = false
            return
        }
        // The identify steps run once each time tracking is switched on; later calls return here.
        if (trackingEnabled) return
        trackingEnabled = true
        // The flag is already true at this point, so when there is no session or person id the
        // identify steps are skipped and are not retried until tracking is turned off and on
        // again.
        val personId = (safeStorageService.getSession() ?: return).personId ?: return
        val deviceId = safeStorageService.loadDeviceId()
        postHog.setOnce(personId, emptyMap())
        postHog.alias(personId, deviceId)
        postHog.set(
            personId, mapOf(
                "env" to "prod",
                "version" to "46.1.5",
                "os_name" to SystemService.getOSName(),
                "os_version" to SystemService.getOSVersion(),
                "os_family" to if (systemService.isWindows()) "Windows" else "MacOS",
                "alias" to deviceId,
                "id" to personId
            )
        )
    }

    fun logEvent(event: String, map: Map<String, Any> = emptyMap(), weight: Int = 10) {
        if (!trackingEnabled) return
        // The monitor sees each event as "AnalyticsService.<event>" with its weight, which
        // defaults to 10.
        spikeMonitoringService.evaluate("AnalyticsService.$event", weight)
        println("PostHog: $event")
        val id = safeStorageService.getSession()?.personId
        postHog.capture(id, event, map)
    }
}
