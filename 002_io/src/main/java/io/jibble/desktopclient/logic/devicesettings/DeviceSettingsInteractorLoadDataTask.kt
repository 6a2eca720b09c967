/*
 * Inside the interactor's error bag, loads breaks for the current person, if there is one, then
 * the possible sleep and lock options.
 */
package io.jibble.desktopclient.logic.devicesettings

import kotlinx.coroutines.CoroutineScope

class DeviceSettingsInteractorLoadDataTask(private val interactor: DeviceSettingsInteractor) {

    suspend operator fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask {
            interactor.person?.uuid?.also {
                interactor.loadBreaks(it)
            }
            interactor.loadWhenDesktopSleepsAndLocksPossibleOptions()
        }
    }
}
