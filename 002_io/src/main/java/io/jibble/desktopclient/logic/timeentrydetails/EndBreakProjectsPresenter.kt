/*
 * Turns the interactor's loaded end-break projects into view models and shows them in the
 * end-break project dropdown, run as a withContext block.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ProjectViewModel
import kotlinx.coroutines.CoroutineScope

internal class EndBreakProjectsPresenter(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // With no view model attached, nothing is mapped or shown.
        interactor.viewModel?.showSelectEndBreakProjectDropdown(
            projects = interactor.endBreakProjectList.map { project -> with(ProjectViewModel) { project.toProjectViewModel() } },
        )
    }
}
