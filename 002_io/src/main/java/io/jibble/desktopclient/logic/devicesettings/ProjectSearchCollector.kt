/*
 * Handles each debounced project search term: reloads projects inside errorBag.wrapTask, then,
 * once that returns, shows the project list on the interactor's main dispatcher.
 */
package io.jibble.desktopclient.logic.devicesettings

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

internal class ProjectSearchCollector(
    private val interactor: DeviceSettingsInteractor
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        interactor.errorBag.wrapTask { LoadProjectsTask(interactor).run() }
        withContext(interactor.mainDispatcher) { ShowProjectsTask(interactor).run() }
    }
}
