/*
 * Checks, turns on and turns off launch at Windows sign-in through a "Jibble" value under the
 * current user's Run registry key that holds this process's executable path. isEnabled is true
 * only when the stored value equals that exact path.
 */
package io.jibble.desktopclient.service.local

import java.io.File

class LaunchOnOSStartServiceWindows(private val registryService: WindowsRegistryService) {
    /**
     * Optional.get throws if the OS does not report this process's command.
     */
    private val appPath = File(ProcessHandle.current().info().command().get()).absolutePath

    fun isEnabled(): Boolean {
        val value = registryService.getValueInRegistry("HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", "Jibble")
        return (value == appPath)
    }

    fun enable() {
        registryService.setValueInRegistry("HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", "Jibble", appPath)
    }

    fun disable() {
        registryService.removeValueInRegistry("HKEY_CURRENT_USER\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run", "Jibble")
    }
}
