package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.VersionInfo
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ForceUpdateService
import io.jibble.desktopclient.service.system.SystemService
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Compares the running version with the published version file. The file is handed over as if
 * already downloaded (the download needs the HTTPS file host), so no request is made.
 */
class VersionUpdateUseCaseTest {
    private val current = SystemService.getAppVersion().split(".").map { it.toInt() }

    private fun version(vararg parts: Int) = parts.joinToString(".")

    private fun useCaseWith(version: String, minVersion: String): VersionUpdateUseCase {
        val safeStorageService = SafeStorageService()
        val loggingService = LoggingService(FileService())
        val systemService = SystemService(safeStorageService, loggingService, CrashAnalyticsService(), nativeApiAnswering(false))
        val forceUpdateService = ForceUpdateService(systemService, unreachedCollaborator<KtorProvider>())
        return VersionUpdateUseCase(systemService, forceUpdateService).also {
            VersionUpdateUseCase::class.java.getDeclaredField("versionInfo").apply { isAccessible = true }
                .set(it, VersionInfo(version, minVersion, "https://files.example/app"))
        }
    }

    @Test
    fun newerPublishedVersionIsAnUpdate() = runBlocking {
        val (major, minor, patch) = current
        assertTrue(useCaseWith(version(major, minor, patch + 1), "1.0.0").updateAvailable())
        // Parts compare as numbers, not text: 9 < 10.
        assertTrue(useCaseWith(version(major, minor + 10), "1.0.0").updateAvailable())
        assertTrue(useCaseWith(version(major + 1), "1.0.0").updateAvailable())
    }

    @Test
    fun sameOrOlderPublishedVersionIsNoUpdate() = runBlocking {
        val (major, minor, patch) = current
        assertFalse(useCaseWith(version(major, minor, patch), "1.0.0").updateAvailable())
        // A missing trailing part counts as 0.
        assertFalse(useCaseWith(version(major, minor, patch, 0), "1.0.0").updateAvailable())
        assertFalse(useCaseWith(version(major, minor - 1, 99), "1.0.0").updateAvailable())
    }

    @Test
    fun updateIsForcedOnlyBelowTheMinimumVersion() = runBlocking {
        val (major, minor, patch) = current
        assertTrue(useCaseWith(version(major, minor, patch + 1), version(major, minor, patch + 1)).forceUpdateRequired())
        assertFalse(useCaseWith(version(major, minor, patch + 1), version(major, minor, patch)).forceUpdateRequired())
        assertFalse(useCaseWith(version(major, minor, patch + 1), version(major - 1, 99, 99)).forceUpdateRequired())
    }
}
