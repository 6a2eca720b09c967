/*
 * Declares one callback that closes the device settings window.
 */
package io.jibble.desktopclient.logic.devicesettings

interface DeviceSettingsDelegate {
    fun closeDeviceSettingsWindow()
}
