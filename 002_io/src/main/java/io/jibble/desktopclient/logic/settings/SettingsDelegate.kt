/*
 * Actions the settings screen asks its owner to carry out, from closing to signing out.
 */
package io.jibble.desktopclient.logic.settings

interface SettingsDelegate {
    fun dismissSettings()

    fun signOut()

    fun openDeviceSettings()

    fun openDeveloperTools()

    fun openKioskMode()

    fun openImportData()

    fun selectedLanguage()
}
