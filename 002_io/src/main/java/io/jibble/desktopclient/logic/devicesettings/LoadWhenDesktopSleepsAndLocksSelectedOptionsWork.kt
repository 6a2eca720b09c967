/*
 * Copies the saved sleep and lock choices from device preferences into the interactor's
 * selected-option fields, sleep first.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions

internal class LoadWhenDesktopSleepsAndLocksSelectedOptionsWork(
    private val interactor: DeviceSettingsInteractor
) {

    suspend fun invokeSuspend() {
        // valueOf throws IllegalArgumentException unless the stored string exactly matches a
        // constant name, and then the lock option is never loaded.
        interactor.selectedOptionWhenDesktopSleeps =
            WhenDesktopSleepsOrLocksOptions.valueOf(
                interactor.devicePreferencesService.loadWhenDesktopSleepsOption()
            )

        interactor.selectedOptionWhenDesktopLocks =
            WhenDesktopSleepsOrLocksOptions.valueOf(
                interactor.devicePreferencesService.loadWhenDesktopLocksOption()
            )
    }
}
