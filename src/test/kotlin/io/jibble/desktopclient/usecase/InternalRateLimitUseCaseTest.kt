package io.jibble.desktopclient.usecase

import com.posthog.java.PostHog
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.http.headersOf
import kotlin.test.Test
import kotlin.test.assertFailsWith

class InternalRateLimitUseCaseTest {
    private val safeStorageService = SafeStorageService()
    private val loggingService = LoggingService(FileService())
    private val spikeMonitoringService = object : SpikeMonitoringServiceContract {
        override fun evaluate(tag: String, oneRequestInSeconds: Int) = Unit
    }

    // Tracking is off, so the broken-limit events never reach the analytics sender.
    private val useCase = InternalRateLimitUseCase(
        loggingService,
        AnalyticsService(
            safeStorageService,
            spikeMonitoringService,
            SystemService(safeStorageService, loggingService, CrashAnalyticsService(), nativeApiAnswering(false)),
            unreachedCollaborator<PostHog>(),
        ),
    )

    @Test
    fun eleventhRequestToAnEndpointWithinASecondIsRefused() {
        repeat(10) { useCase.checkRateLimit("v1/TimeEntries") }

        assertFailsWith<JibbleError.TooManyRequests> { useCase.checkRateLimit("v1/TimeEntries") }
        // Other endpoints keep their own count.
        useCase.checkRateLimit("v1/People")
    }

    @Test
    fun endpointLimitFromTheServerHeadersIsEnforced() {
        useCase.storeRateLimitsInfo(
            headersOf("endpoint-ratelimit-limit" to listOf("3"), "endpoint-ratelimit-remaining" to listOf("1")),
            "v1/Screenshots",
        )

        // 3 - 1 = 2 already sent in this window, so one more fits.
        useCase.checkRateLimit("v1/Screenshots")
        assertFailsWith<JibbleError.TooManyRequests> { useCase.checkRateLimit("v1/Screenshots") }
    }

    @Test
    fun globalLimitFromTheServerHeadersCoversAllEndpoints() {
        useCase.storeRateLimitsInfo(
            headersOf(
                "ratelimit-limit" to listOf("3"),
                "ratelimit-reset" to listOf("30"),
                "ratelimit-remaining" to listOf("2"),
            ),
            "v1/Units",
        )

        // One request counted by the server, two more allowed, across different endpoints.
        useCase.checkRateLimit("v1/Activities")
        useCase.checkRateLimit("v1/Projects")
        assertFailsWith<JibbleError.TooManyRequests> { useCase.checkRateLimit("v1/Clients") }
    }
}
