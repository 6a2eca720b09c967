/*
 * Wraps interactor.loadProjects() as a task object, as ProjectSearchCollector uses it.
 */
package io.jibble.desktopclient.logic.devicesettings

internal class LoadProjectsTask(private val interactor: DeviceSettingsInteractor) {

    suspend fun run() {
        interactor.loadProjects()
    }
}
