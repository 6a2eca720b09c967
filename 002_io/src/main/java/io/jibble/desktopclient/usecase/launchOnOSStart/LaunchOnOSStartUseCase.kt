/*
 * Routes launch-at-startup status checks and changes to a platform service, choosing it by whether
 * the device service reports a Mac, and always runs on the IO dispatcher. On Mac only the status
 * read reaches the macOS service. Enabling or disabling there calls the delegate's
 * showInstructions instead, so callers must pass a delegate even though the Windows path ignores
 * it.
 */
package io.jibble.desktopclient.usecase.launchOnOSStart

import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceMacOS
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceWindows
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LaunchOnOSStartUseCase(
    private val deviceService: DeviceService,
    private val launchOnOSStartServiceWindows: LaunchOnOSStartServiceWindows,
    private val launchOnOSStartServiceMacOS: LaunchOnOSStartServiceMacOS
) {

    suspend fun launchOnOSStartEnabled(): Boolean = withContext(Dispatchers.IO) {
        return@withContext when {
            deviceService.isMac() -> launchOnOSStartServiceMacOS.isEnabled()
            else -> launchOnOSStartServiceWindows.isEnabled()
        }
    }

    suspend fun enableLaunchOnOSStart(delegate: LaunchOnOSStartDelegate) = withContext(Dispatchers.IO) {
        return@withContext when {
            // Nothing is changed on Mac; only the delegate is notified.
            deviceService.isMac() -> delegate.showInstructions()
            else -> launchOnOSStartServiceWindows.enable()
        }
    }

    suspend fun disableLaunchOnOSStart(delegate: LaunchOnOSStartDelegate) = withContext(Dispatchers.IO) {
        return@withContext when {
            deviceService.isMac() -> delegate.showInstructions()
            else -> launchOnOSStartServiceWindows.disable()
        }
    }

}
