/*
 * Reads the JVM's os.name and os.arch properties to tell whether the host is macOS, Windows or
 * 64-bit ARM. The instance members call the companion functions, so callers can use an injected
 * object or static calls.
 */
package io.jibble.desktopclient.service.local

class DeviceService {
    /**
     * JvmName renames these getters because they would otherwise compile to isMac() and
     * isWindows(), the same JVM signatures as the functions below.
     */
    @get:JvmName("isMacProperty") val isMac: Boolean get() = isMac()
    @get:JvmName("isWindowsProperty") val isWindows: Boolean get() = isWindows()
    fun isMac(): Boolean = Companion.isMac()
    fun isWindows(): Boolean = Companion.isWindows()

    companion object {
        fun isMac(): Boolean {
            val os = System.getProperty("os.name", "generic").lowercase()
            return os.indexOf("mac") >= 0 || os.indexOf("darwin") >= 0
        }

        fun isWindows(): Boolean {
            val os = System.getProperty("os.name", "generic").lowercase()
            return os.indexOf("win") >= 0
        }

        fun isArm64(): Boolean {
            val arch = System.getProperty("os.arch", "").lowercase()
            return arch == "aarch64"
        }
    }
}
