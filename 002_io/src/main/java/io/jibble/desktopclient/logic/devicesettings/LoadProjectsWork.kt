/*
 * Loads projects by running a LoadProjectsTask built from the interactor inside the interactor's
 * error bag wrapper.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person

internal class LoadProjectsWork(
    private val interactor: DeviceSettingsInteractor,
    private val person: Person
) {

    suspend fun invokeSuspend() {
        interactor.errorBag.wrapTask {
            LoadProjectsTask(
                interactor
            ).run()
        }
    }
}
