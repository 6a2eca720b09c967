package io.jibble.desktopclient.service.local

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

/**
 * String values in the Windows registry through JNA. Keys are full paths starting with the root
 * key name, e.g. "HKEY_CURRENT_USER\\SOFTWARE\\...". Other systems have no registry: there
 * getValueInRegistry finds nothing and set/remove change nothing and return false.
 */
class WindowsRegistryService {
    fun getValueInRegistry(key: String, valueName: String): String? {
        if (!DeviceService.isWindows()) return null
        val (root, path) = splitKey(key)
        if (!Advapi32Util.registryValueExists(root, path, valueName)) return null
        return Advapi32Util.registryGetStringValue(root, path, valueName)
    }

    fun setValueInRegistry(key: String, valueName: String, value: String): Boolean {
        if (!DeviceService.isWindows()) return false
        val (root, path) = splitKey(key)
        Advapi32Util.registrySetStringValue(root, path, valueName, value)
        return true
    }

    fun removeValueInRegistry(key: String, valueName: String): Boolean {
        if (!DeviceService.isWindows()) return false
        val (root, path) = splitKey(key)
        if (!Advapi32Util.registryValueExists(root, path, valueName)) return false
        Advapi32Util.registryDeleteValue(root, path, valueName)
        return true
    }

    private fun splitKey(key: String): Pair<WinReg.HKEY, String> {
        val rootName = key.substringBefore('\\')
        val root = when (rootName) {
            "HKEY_CURRENT_USER" -> WinReg.HKEY_CURRENT_USER
            "HKEY_LOCAL_MACHINE" -> WinReg.HKEY_LOCAL_MACHINE
            "HKEY_CLASSES_ROOT" -> WinReg.HKEY_CLASSES_ROOT
            "HKEY_USERS" -> WinReg.HKEY_USERS
            "HKEY_CURRENT_CONFIG" -> WinReg.HKEY_CURRENT_CONFIG
            else -> throw IllegalArgumentException("Unknown registry root key $rootName")
        }
        return root to key.substringAfter('\\')
    }
}
