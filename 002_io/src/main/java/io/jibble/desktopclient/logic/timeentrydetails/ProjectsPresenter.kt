/*
 * Turns the interactor's loaded projects into view models and shows them in the project dropdown,
 * run as a withContext block.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ProjectViewModel
import kotlinx.coroutines.CoroutineScope

internal class ProjectsPresenter(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no view model attached, nothing is mapped or shown.
        interactor.viewModel?.showSelectProjectDropdown(
            projects = interactor.projectList.map { project -> with(ProjectViewModel) { project.toProjectViewModel() } },
        )
    }
}
