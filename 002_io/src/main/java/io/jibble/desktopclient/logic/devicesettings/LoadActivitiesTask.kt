/*
 * Loads a person's activities through ActivitiesLoader, run inside the interactor's
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person

internal class LoadActivitiesTask(
    private val interactor: DeviceSettingsInteractor,
    private val person: Person
) {

    suspend fun run() {
        interactor.errorBag.wrapTask { ActivitiesLoader(interactor, person).run() }
    }
}
