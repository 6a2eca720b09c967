/*
 * Decides whether a newer app version exists and whether the running version is below the required
 * minimum, comparing dot-separated versions numerically component by component. Version info is
 * fetched from the remote service on the IO dispatcher and cached. Both checks trigger the load on
 * first use and return false when the field they need is missing.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.VersionInfo
import io.jibble.desktopclient.service.remote.ForceUpdateService
import io.jibble.desktopclient.service.system.SystemService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class VersionUpdateUseCase(
    private val systemService: SystemService,
    private val forceUpdateService: ForceUpdateService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Null until a load stores a result; while it stays null, each check calls loadVersionInfo
     * again.
     */
    private var versionInfo: VersionInfo? = null
    private val loadVersionInfoMutex = Mutex()
    private var loadVersionInfoMutexLocked = false

    suspend fun updateAvailable(): Boolean {
        if (versionInfo == null) {
            loadVersionInfo()
        }

        val currentVersion = parseVersion(SystemService.getAppVersion())
        val storeVersion = versionInfo?.version?.let { parseVersion(it) } ?: return false

        // Compare each version component numerically regardless of length
        val maxLength = maxOf(currentVersion.size, storeVersion.size)

        // Missing components count as 0, so current 1.2 against store 1.2.1 compares 0 with 1 at
        // index 2 and returns true, while 1.10 against 1.9 returns false because 10 > 9.
        for (i in 0 until maxLength) {
            val current = if (i < currentVersion.size) currentVersion[i] else 0
            val store = if (i < storeVersion.size) storeVersion[i] else 0

            if (current != store) {
                return current < store
            }
        }

        return false
    }

    suspend fun forceUpdateRequired(): Boolean {
        if (versionInfo == null) {
            loadVersionInfo()
        }

        val currentVersion = parseVersion(SystemService.getAppVersion())
        val minimumVersion = versionInfo?.minVersion?.let { parseVersion(it) } ?: return false

        // Compare each version component numerically regardless of length
        val maxLength = maxOf(currentVersion.size, minimumVersion.size)

        for (i in 0 until maxLength) {
            val current = if (i < currentVersion.size) currentVersion[i] else 0
            val minimum = if (i < minimumVersion.size) minimumVersion[i] else 0

            if (current != minimum) {
                // Return true only if current is strictly lower than minimum
                return current < minimum
            }
        }

        // Versions are equal
        return false
    }

    /**
     * Non-numeric parts become 0, so "1.2.beta" parses to [1, 2, 0].
     */
    private fun parseVersion(version: String): List<Int> {
        return version.split(".").map { it.toIntOrNull() ?: 0 }
    }

    private suspend fun loadVersionInfo() {
        // If another caller is already loading, just wait for it to finish instead of loading again
        val locked = loadVersionInfoMutex.isLocked
        loadVersionInfoMutexLocked = locked
        // A caller that saw the mutex held waits here for the lock, then skips the fetch and
        // relies on the holder having stored versionInfo.
        loadVersionInfoMutex.withLock {
            if (!locked) {
                withContext(ioDispatcher) {
                    versionInfo = forceUpdateService.getAppVersionInfo()
                }
            }
        }
    }
}
