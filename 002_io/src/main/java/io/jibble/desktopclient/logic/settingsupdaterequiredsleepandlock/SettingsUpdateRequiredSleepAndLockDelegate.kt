/*
 * Declares a single callback that reports the required settings update was cancelled.
 */
package io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock

interface SettingsUpdateRequiredSleepAndLockDelegate {

    fun settingsUpdateRequiredCancelled()
}
