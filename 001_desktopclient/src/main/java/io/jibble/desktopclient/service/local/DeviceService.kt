package io.jibble.desktopclient.service.local

object DeviceService {

    fun isMac(): Boolean {
        // Falls back to "generic" when os.name is unset, so neither check then matches.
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
