/*
 * Turns the interactor's project list into view models and shows them in the project dropdown,
 * doing nothing when no view model is attached.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.ui.ProjectViewModel.Companion.toProjectViewModel

internal class ShowProjectsTask(private val interactor: DeviceSettingsInteractor) {

    suspend fun run() {
        val viewModel = interactor.viewModel ?: return
        val projects = interactor.projectList.map { it.toProjectViewModel() }
        viewModel.showSelectProjectDropdown(projects)
    }
}
