/*
 * Watches the project search term and, after 300 ms without a new value, passes the latest term to
 * ProjectSearchCollector.
 */
package io.jibble.desktopclient.logic.devicesettings

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

@OptIn(FlowPreview::class)
internal class DebounceSearchProjects(private val interactor: DeviceSettingsInteractor) {

    suspend fun run() {
        interactor.projectSearchTerm
            .debounce(300)
            .collect(ProjectSearchCollector(interactor))
    }
}
